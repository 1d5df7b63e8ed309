/*
 * Pairs the BaseValueSlider slider with a JSpinner whose SpinnerNumberModel shares the slider's
 * value, minimum and maximum with a step of 1. Programmatic changes to the spinner's value, bounds
 * or enabled state are wrapped in the settingValue flag, so onSpinnerAdjusted ignores the change
 * events they cause. User edits in the spinner either commit at once or, under adjust policy 1,
 * adjust the value immediately and commit the latest one when a restartable timer expires. Slider
 * moves are copied straight into the spinner.
 */
package com.ralletor.util.ui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JValueSpinnerSlider extends BaseValueSlider {

	private static final long serialVersionUID = -4593553348086862685L;

	private JSpinner spinnerComponent;

	private SpinnerSliderModel spinnerModel;

	/**
	 * True only while this class itself is changing the spinner, so those changes are not treated
	 * as user input.
	 */
	private boolean settingValue;

	/**
	 * Replaced only when no timer is running, so a burst of spinner clicks keeps restarting one
	 * timer.
	 */
	private SetValueTimer timer;

	public JValueSpinnerSlider() {
		super();
		// Relies on spinnerComponent already being set when super() returns. Centring the editor
		// text needs the default editor's text field.
		JComponent editor = spinnerComponent.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) editor).getTextField()
					.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	public JValueSpinnerSlider(int orientation, int min, int max, int val) {
		super(orientation, min, max, val);
		JComponent editor = spinnerComponent.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) editor).getTextField()
					.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	public void setSpinnerPreferredSize(Dimension dimension) {
		spinnerComponent.setPreferredSize(dimension);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		// Dropped references are not recreated: the null checks keep onValueChanged and setEnabled
		// from failing afterwards, while createEntryComponent or getSpinnerSliderModel would build
		// new ones.
		spinnerComponent = null;
		spinnerModel = null;

	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#createEntryComponent()
	 */
	protected JComponent createEntryComponent() {
		if (spinnerComponent == null) {

			// The model is taken from getSpinnerSliderModel, so setMaximum and setMinimum update
			// the same instance the spinner uses.
			spinnerComponent = new JSpinner(getSpinnerSliderModel());
			spinnerComponent.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					onSpinnerAdjusted(e);
				}
			});
		}
		return spinnerComponent;
	}

	/**
	 * Created lazily from the slider's current value, minimum and maximum.
	 */
	protected SpinnerSliderModel getSpinnerSliderModel() {
		if (spinnerModel == null) {
			spinnerModel = new SpinnerSliderModel(this);
		}
		return spinnerModel;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#onSliderAdjusting(int)
	 */
	protected void onSliderAdjusting(int newValue) {
		onValueChanged(newValue);
	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#onValueChanged(int)
	 */
	protected void onValueChanged(int newValue) {
		// Set around the spinner update so the resulting change event is ignored rather than
		// echoed back through setValue.
		settingValue = true;
		if (spinnerComponent != null) {
			spinnerComponent.setValue(Integer.valueOf(newValue));
		}
		settingValue = false;
	}

	public void setMaximum(int max) {
		settingValue = true;
		super.setMaximum(max);
		// The spinner model bound is updated after the slider's, and both run under settingValue
		// so no spurious commit fires.
		getSpinnerSliderModel().setMaximum(Integer.valueOf(max));
		settingValue = false;
	}

	public void setMinimum(int min) {
		settingValue = true;
		super.setMinimum(min);
		getSpinnerSliderModel().setMinimum(Integer.valueOf(min));
		settingValue = false;
	}

	public void setEnabled(boolean b) {
		settingValue = true;
		super.setEnabled(b);
		if (spinnerComponent != null) {
			spinnerComponent.setEnabled(b);
		}
		settingValue = false;
	}

	private void onSpinnerAdjusted(ChangeEvent e) {
		// Ignores events raised while this class is setting the spinner. It reads the spinner
		// value as an Integer, as SpinnerSliderModel stores it.
		if (settingValue == false) {
			Integer integer = (Integer) spinnerComponent.getValue();

			int i = (integer).intValue();

			// policy 1: adjust immediately, commit the value once the timer expires
			if (getAdjustPolicy() == 1) {
				// Under policy 1 the value moves immediately. The timer keeps the latest i, and
				// its expiry commits that value through setValue. Three quick clicks to 51, 52 and
				// 53 restart one timer, which then commits 53.
				adjustValue(i);
				if (timer == null || timer.isRunning() == false) {
					timer = new SetValueTimer() {
						public void onTimerExpired() {
							Integer integer = (Integer) JValueSpinnerSlider.this.timer.getCurrentValue();
							JValueSpinnerSlider.this.setValue(integer.intValue());
						}
					};
				}
				timer.updateAndRestartTimer(i);
			} else {
				// Any other policy commits every spinner change at once.
				setValue(i);
			}
		}
	}

	/**
	 * Spinner model seeded from the slider's current value and bounds, with a step of 1.
	 */
	class SpinnerSliderModel extends SpinnerNumberModel {

		private static final long serialVersionUID = -8165797492285400629L;

		public SpinnerSliderModel(JValueSpinnerSlider slider) {
			super(slider.getValue(), slider.getMinimum(), slider.getMaximum(), 1);
		}
	}

}
