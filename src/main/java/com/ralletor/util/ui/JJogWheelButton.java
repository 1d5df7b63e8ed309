/*
 * A square, spring-loaded dial. Dragging the grip around the upper half of the knob sets a step
 * from -5 to 5. While the grip is held, a 60 ms timer adds that step to a numeric value clamped to
 * the minimum and maximum, notifying every listener on each tick. On release, a 30 ms timer brings
 * the step back to 0 one unit at a time, which returns the grip to the top. Clicks and arrow keys
 * also change the step while the component is selected. Painting uses the loaded images when
 * present and filled circles otherwise, and works out the geometry again when the size changes.
 */
package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.Timer;

public class JJogWheelButton extends JComponent implements
		MouseListener, MouseMotionListener, KeyListener {
	/**
	 * Preferred size at construction, in pixels; setPreferredSize turns any requested size into a
	 * square no smaller than MIN_SIZE.
	 */
	private static final int DEFAULT_SIZE = 48;
	private static final int MIN_SIZE = 20;

	// numeric, no visual 
	private int numericValue = 0;

	/**
	 * These bounds are applied only when the repeat timer adds a step; setValue stores any value
	 * it is given.
	 */
	private int numericMinValue = 0;
	private int numericMaxValue = 0;

	// visual, no numeric
	private int stepMinValue = -5;
	/**
	 * The grip angle maps onto this step range; step 0 puts the grip at 90 degrees, the top of the
	 * knob.
	 */
	private int stepMaxValue = 5;
	private int stepValue = 0;

	// layout
	private double totalRadius = 0;
	private double totalCenterX = 0;
	private double totalCenterY = 0;
	/**
	 * Angles are in degrees, counter-clockwise from the right. The grip travels the 180 degrees
	 * from minAngle at the left, over the top, to 0 at the right.
	 */
	private double minAngle = 180;
	private double maxAngle = 360;

	// details
	private Color bkgColor = null;
	private Color divColor = new Color(220,220,220);
	private Color buttonColor = Color.darkGray;
	private Color gripColor = Color.white;

	private double innerRadPerc = 0.7;
	private double innerRadius = 0;
	private double gripAngle = minAngle / 2;
	private int gripDiameter = 16;
	private int divSpace = 0;

	private Image IMG_BUTTON = null;
	private Image IMG_BUTTON_SEL = null;
	private Image IMG_BUTTON_GRIP = null;

	/**
	 * Set on mouse entry or press and cleared on exit; clicks and arrow keys act only while it is
	 * set.
	 */
	private boolean selected = false;

	private String name = "Value";
	private List<JJogWheelListener> listeners = new ArrayList<>();
	private Timer timer1 = null;
	private Timer timer2 = null;

	/**
	 * Non-null while a drag that started on the grip is in progress; mouseDragged moves the grip
	 * only then.
	 */
	private java.awt.Point clickPoint;

	public JJogWheelButton(String name) {
		this(name, 0, -100, 100);
	}

	/**
	 * The setValue here notifies the listener list while it is still empty, and setStepValue(0)
	 * places the grip at the top.
	 */
	public JJogWheelButton(String name, int initial, int min, int max) {
		addMouseListener(this);
		addMouseMotionListener(this);

		if (name != null) {
			this.name = name;
			setToolTipText(name);
		}

		loadImages();

		setPreferredSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
		setFocusable(true);
		addKeyListener(this);

		// set initial properties
		setValue(initial);
		setStepValue(0);
		setMaximum(max);
		setMinumum(min);
	}

	/**
	 * When an image is missing, its field stays null and paint falls back to filled circles.
	 */
	private void loadImages() {
		ImageIcon pic = null;

		pic = ImageLoader.getImageIcon("/images/jogwheel.gif");
		if (pic != null) {
			IMG_BUTTON = pic.getImage();
		}

		pic = ImageLoader.getImageIcon("/images/turnbutton_grip.gif");
		if (pic != null) {
			IMG_BUTTON_GRIP = pic.getImage();
		}
	}

	public void setMaximum(int max) {
		numericMaxValue = max;
	}

	public int getMaximum() {
		return numericMaxValue;
	}

	public void setMinumum(int min) {
		numericMinValue = min;
	}

	public int getMinimum() {
		return numericMinValue;
	}

	/**
	 * Notifies every listener on each call, even when the value is unchanged.
	 */
	public void setValue(int v) {
		numericValue = v;
		notifyListeners();
	}

	public int getValue() {
		return numericValue;
	}

	/**
	 * Clamps to the step range, then moves the grip to the matching angle.
	 */
	public void setStepValue(int v) {
		stepValue = Math.max(stepMinValue, Math.min(stepMaxValue, v));
		gripAngle = calcAngle();
		repaint();
	}

	public int getStepValue() {
		return stepValue;
	}

	/**
	 * Maps the grip angle back to a step. Example: angle 45 gives relative angle 135, fraction
	 * 0.75, and round(0.75 * 10 - 5) = 3.
	 */
	private int calcValue() {
		int val = 0;

		double valueRange = stepMaxValue - stepMinValue;
		double perc = getPercValueFromAngle();
		val = (int) Math.round(perc * valueRange + stepMinValue);

		return val;
	}

	/**
	 * Angles above 270 count as negative, so a position just past the right end reads as slightly
	 * below 0 rather than near 360.
	 */
	private double getPercValueFromAngle() {
		double angleRange = 360 - (maxAngle - minAngle);
		double currentAngle = 0;

		if (gripAngle > 270) {
			currentAngle = gripAngle - 360;
		} else {
			currentAngle = gripAngle;
		}

		double relAngle = minAngle - currentAngle;
		return relAngle / angleRange;
	}

	/**
	 * Does the reverse of calcValue: the step's fraction of its range becomes an offset back from
	 * minAngle. Example: step 0 gives fraction 0.5 and angle 90.
	 */
	private double calcAngle() {
		double angleRange = 360 - (maxAngle - minAngle);
		double perc = getPercAngleFromValue();
		double relAngle = perc * angleRange;
		// setStepValue clamps stepValue to the step range, so perc stays within 0..1. For example,
		// step 5 gives perc 1, relAngle 180 and angle 0.
		if (relAngle > 270) {
			relAngle = 360 - relAngle;
		}

		return minAngle - relAngle;
	}

	private double getPercAngleFromValue() {
		double valueRange = stepMaxValue - stepMinValue;
		return (stepValue - stepMinValue) / valueRange;
	}

	/**
	 * Example: 30 by 60 becomes 30 by 30, and 10 by 50 becomes 20 by 20.
	 */
	@Override
	public void setPreferredSize(Dimension d) {
		Dimension ps = new Dimension();
		// we aim to make this element squared
		int width = d.width < MIN_SIZE ? MIN_SIZE : d.width; // minimum with
		int height = d.height < MIN_SIZE ? MIN_SIZE : d.height; // minimum
		int size = Math.min(width, height);
		ps.height = size;
		ps.width = size;
		super.setPreferredSize(ps);
	}

	/**
	 * Runs again whenever totalRadius does not fit the current size, so a resize takes a new
	 * geometry. Example: size 48 gives radius 22, centre 24 and inner radius 15.4.
	 */
	private void initParameters() {
		Dimension size = getSize();
		int minSize = Math.min(size.width, size.height);
		System.out.println("initParameters:");
		System.out.println("\tsize    : " + size.width + ", " + size.height);
		System.out.println("\tminsize : " + minSize);
		divSpace = 2;

		// cetering the knob and make it symbolic round
		totalRadius = (minSize) / 2.0 - divSpace;
		System.out.println("\tradius  : " + totalRadius);
		totalCenterX = totalRadius + divSpace;
		totalCenterY = totalRadius + divSpace;

		innerRadius = totalRadius * innerRadPerc;

		gripDiameter = 8;
		System.out.println("\tgripdiam: " + gripDiameter);
	}

	private void drawOvalButton(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setPaint(buttonColor);

		int diam = (int) Math.round(totalRadius * 2);
		
		drawFilledCircle(g2, (int) totalCenterX, (int) totalCenterY, diam);
	}

	private void drawOvalGrip(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		Point gripCenter = getGripCenter(gripAngle);

		g2.setPaint(gripColor);

		drawFilledCircle(g2, gripCenter.x, gripCenter.y, gripDiameter);
	}

	private void drawImageGrip(Graphics g) {
		Point gripCenter = getGripCenter(gripAngle);
		int x = gripCenter.x - (int) Math.round(gripDiameter / 2.0);
		int y = gripCenter.y - (int) Math.round(gripDiameter / 2.0);

		paintImage(g, IMG_BUTTON_GRIP, x, y, gripDiameter, gripDiameter);
	}

	/**
	 * Scales the knob image to the largest square that fits, anchored at the top left.
	 */
	private void drawImageButton(Graphics g) {
		Dimension dim = getSize();
		int minSize = Math.min(dim.width, dim.height);
		int x = 0;
		int y = 0;
		int w = minSize;
		int h = minSize;

		paintImage(g, selected && IMG_BUTTON_SEL != null ? IMG_BUTTON_SEL : IMG_BUTTON, x, y, w, h);
	}

	private void drawFilledCircle(Graphics2D g2, int centerX, int centerY, int diam) {
		int x = centerX - (int) Math.round(diam / 2.0);
		int y = centerY - (int) Math.round(diam / 2.0);

		g2.fillOval(x, y, diam, diam);
	}

	private Point getGripCenter(double angle) {

		return getXYPointFromPolar(totalCenterX, totalCenterY, innerRadius, angle);
	}

	/**
	 * Subtracts the sine because screen y grows downward while the angle runs counter-clockwise.
	 */
	private Point getXYPointFromPolar(double centerX, double centerY,
			double radius, double angle) {
		angle = Math.toRadians(angle);
		int x = (int) Math.round(centerX + radius * Math.cos(angle));
		int y = (int) Math.round(centerX - radius * Math.sin(angle));

		return new Point(x, y);
	}

	void paintImage(Graphics g, Image image, int x, int y, int w, int h) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawImage(image, x, y, w, h, this);
	}

	/*
	 * @see JComponent#paint(Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// The geometry is computed here, at paint time, because the real size is known only once
		// the component is laid out.
		if (totalRadius != Math.min(getWidth(), getHeight()) / 2.0 - divSpace) {
			// init parameters for the current size
			initParameters();
		}

		if (bkgColor != null) {
			g.setColor(bkgColor);
			Dimension dim = getSize();
			g.fillRect(0, 0, dim.width, dim.height);
		}

		if (IMG_BUTTON != null) {
			drawImageButton(g);
		} else {
			drawOvalButton(g);
		}

		if (IMG_BUTTON_GRIP != null) {
			drawImageGrip(g);
		} else {
			drawOvalGrip(g);
		}
	}

	/**
	 * Hit test for the grip: true within gripDiameter / 2 plus 2 pixels of its centre, which is 6
	 * pixels once initParameters has set the diameter to 8.
	 */
	private boolean isWithinHandlePosition(int x, int y) {
		Point centerPoint = getGripCenter(gripAngle);

		int diffX = x - centerPoint.x;
		int diffY = y - centerPoint.y;

		double r2 = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
		double overshoot = 2;

		if (r2 <= (gripDiameter / 2.0 + overshoot)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns the pointer position into an angle from 0 to 360, with y flipped to point up, adding
	 * or subtracting 180 for points left of centre. Only angles below minAngle, the upper half,
	 * are taken; any other angle keeps the current grip angle. Example: offsets (10, 10) give 45
	 * and (-10, 10) give 135, while (-10, -10) give 225, which is rejected.
	 */
	private double calcNewAngleFromPos(int newX, int newY) {
		double diffX = newX - totalCenterX;
		double diffY = totalCenterY - newY;

		double angle = 0;
		if (diffX == 0) {
			if (diffY > 0) {
				angle = 90;
			} else {
				angle = 270;
			}
		}

		double rico = diffY / diffX;

		angle = Math.toDegrees(Math.atan(rico));

		if (diffX < 0) {
			if (diffY > 0) {
				angle += 180;
			} else {
				angle -= 180;
			}
		}
		if (angle < 0) {
			angle = 360 + angle;
		}

		// make sure to not cross the upper or lower boundary of the dial
		double newAngle = gripAngle;
		if (angle < maxAngle && maxAngle != minAngle) {
			if (angle < minAngle) {
				newAngle = angle;
			}
		} else {
			newAngle = angle;
		}

		return newAngle;
	}

	/**
	 * A listener already registered is not added again, so it is notified once per change.
	 */
	public void addListener (JJogWheelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener (JJogWheelListener listener) {
		listeners.remove(listener);
	}


	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onJogChanged(this);
		}
	}

	/**
	 * A click without the middle- or right-button mask lowers the step by one; otherwise it raises
	 * it. The release that comes before the click has already started the return to 0.
	 */
	public void mouseClicked(MouseEvent e) {
		if (selected) {
			if (e.getModifiers() != InputEvent.BUTTON2_MASK && e.getModifiers() != InputEvent.BUTTON3_MASK) {
				setStepValue(stepValue - 1);
			} else {
				setStepValue(stepValue + 1);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
		selected = true;
		repaint();
		this.requestFocus();
	}

	/**
	 * Leaving the component stops the repeat timer, so the value stops changing even while the
	 * button is still held.
	 */
	public void mouseExited(MouseEvent e) {
		selected = false;
		repaint();

		if (timer2 != null) {
			timer2.stop();
			timer2 = null;
		}
	}

	/**
	 * Repeating starts only when the press lands on the grip and no drag is in progress. Example:
	 * value 98 with step 5 and maximum 100 becomes 100 on the next tick.
	 */
	public void mousePressed(MouseEvent e) {
		selected = true;
		if (clickPoint == null) {
			if (isWithinHandlePosition(e.getX(), e.getY())) {
				clickPoint = new java.awt.Point(e.getX(), e.getY());
				timer2 = new Timer(60, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						int step = calcValue();

						int newValue = numericValue + step;

						// clamp to the allowed range before a single setValue
						if (newValue < getMinimum()) {
							newValue = getMinimum();
						} else if (newValue > getMaximum()) {
							newValue = getMaximum();
						}
						setValue(newValue);
					}
				});
				timer2.start();
			}
		}
	}

	/**
	 * Runs on every release, including presses that missed the grip: it ends any drag and any
	 * repeat, then springs the step back.
	 */
	public void mouseReleased(MouseEvent e) {
		clickPoint = null;
		repaint();

		if (timer2 != null) {
			timer2.stop();
			timer2 = null;
		}

		jogWheelToDefault();
	}

	/**
	 * Each tick moves the step one unit toward 0, and a tick that finds 0 stops the timer.
	 * Example: step 3 becomes 2, 1 and 0 on three ticks, and the fourth tick stops it.
	 */
	private void jogWheelToDefault() {
		timer1 = new Timer(30, new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				int value = getStepValue();
				boolean bStop = false;
				int step = 1;

				if (value != 0) {
					if (value > 0) {
						value -= step;
						if (value < 0) {
							value = 0;
							bStop = true;
						}
					} else {
						value += step;
						if (value > 0) {
							value = 0;
							bStop = true;
						}
					}
				} else {
					bStop = true;
				}

				if (bStop) {
					((Timer) evt.getSource()).stop();
				}

				setStepValue(value);
			}
		});
		timer1.start();
	}

	/**
	 * The grip follows the pointer and the step is taken from its angle. Leaving the hit area ends
	 * the drag, but the repeat timer keeps running until release or exit.
	 */
	public void mouseDragged(MouseEvent e) {
		if (clickPoint != null) {
			if (!isWithinHandlePosition(e.getX(), e.getY())) {
				// quick HACK to stop drag outside of dialWidget
				clickPoint = null;
				Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				setCursor(cursor);
				return;
			}

			Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			setCursor(cursor);

			gripAngle = calcNewAngleFromPos(e.getX(), e.getY());
			stepValue = calcValue();
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (isWithinHandlePosition(e.getX(), e.getY())) {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			setCursor(cursor);
		} else {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			setCursor(cursor);
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Up and Right raise the step and Down and Left lower it, within the clamp in setStepValue;
	 * the step is not sprung back until the next mouse release.
	 */
	public void keyPressed(KeyEvent e) {
		if (selected) {
			int keyCode = e.getKeyCode();

			if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_RIGHT) {
				setStepValue(stepValue + 1);
			} else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT) {
				setStepValue(stepValue - 1);
			}
		}
	}
}
