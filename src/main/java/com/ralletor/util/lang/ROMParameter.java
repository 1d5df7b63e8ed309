package com.ralletor.util.lang;

/**
 * <p>
 * Used to store a read-only value that can only be set once.  No synchronized 
 * methods are used to protect it.  Use with caution.
 * </p>
 *
 */
public class ROMParameter<T> {

    private T value;
    private boolean valueSet;


    /**
     * Create a new ROMParameter instance.
     */
    public ROMParameter() {
    } 

    /**
     * Create a new ROMParameter instance with an initial value.
     */
    public ROMParameter(T value) {
        setValue(value);
    }

    /**
     * Get the current value.
     * 
     * @return
     */
    public T getValue() {
        return this.value;
    }

    /**
     *  See if the parameter has been set.  The parameter may be set to 
     *  'null' so this method should be used to determine if the param 
     *  has been set.
     *  
     *  @return boolean if the value has been set.
     */
    public boolean isSet() {
        return this.valueSet;
    }
    
    /**
     * Only the first call takes effect, including the one made by the value constructor. Later
     * calls are ignored silently, even if the first call stored null. Two threads racing on the
     * first call may both get past the check.
     */
    public void setValue(T newValue) {
        if (!valueSet) {
            value = newValue;
            valueSet = true;
        }
    }
}
