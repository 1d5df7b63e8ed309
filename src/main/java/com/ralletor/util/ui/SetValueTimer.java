package com.ralletor.util.ui;

import com.ralletor.util.Assert;

/**
 * Class for automatically calling a method when nobody changes
 * a value for a time. Useful for calling a function that should not
 * be called at every change e.g. while typing a text but when the
 * user hasn't typed anything for a while. When deriving from this
 * class override the method onTimerExpired() and call
 * updateAndRestartTimer() in your program whenever the value changes.
 */

public class SetValueTimer extends Thread{
  
  /**
   * Idle time in milliseconds; it is passed to wait().
   */
  private long delay = 200;
  private Object lastValue;
  private volatile Object currentValue;
  private volatile boolean running;
  
  public SetValueTimer() {
    super();
  }
  
  public synchronized void start(){
    running = true;
    // A thread starts only once, so after the first expiry a new thread runs this timer
    if (getState() == State.NEW) {
      super.start();
    } else {
      new Thread(this).start();
    }
  }
  
  public void setDelay(long msecs){
    delay = msecs;
  }
  
  public long getDelay(){
    return delay;
  }
  
  /**
   * Signals that the value has changed.
   * This will restart the internal timer.
   * @param newValue
   */
  public void updateAndRestartTimer(Object newValue){
    currentValue = newValue;
    // An update while the timer is idle starts it. Later updates while it runs only replace the
    // value, which extends the wait by another delay.
    if(!isRunning()){
      start();
    }
  }
  
  /**
   * Don't call this. Use start() instead.
   * This function will not return until no
   * further changes are pending.
   */
  public void run(){
    Assert.assertTrue(running, "Don't call run() directly. Use start() to start a thread.");
    boolean changed = true;
    // Values are compared by reference, not equals(). A new but equal object therefore counts as a
    // change and restarts the delay.
    while(changed){ 
      changed = lastValue != currentValue;
      if(changed){
        synchronized(this){
          lastValue = currentValue;
          try{
            wait(delay);
          }catch(Exception e){
          }
        }
      }
    }//while
    // onTimerExpired runs on this timer thread, not on the Swing event thread.
    running = false;
    
    //call the method that the timer expired
    onTimerExpired();
  }
  
  public boolean isRunning(){
    return running;
  }
  
  /**
   * This method gets called when the timer expires
   * meaning that the value hasn't changed for a whole delay.
   * Override this method in your class to apply some action
   * that should only be done when the value has changed but
   * not for every single change.
   */
  public void onTimerExpired(){
  }
  
  public Object getCurrentValue(){
    return currentValue;
  }
  
}//SetValueTimer
