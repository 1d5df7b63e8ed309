package com.ralletor.util.chromacity;

/** <h1>CIE 1931 Chromaticity Coordinates</h1>
  * Calculates CIE 1931 white point chromaticity coordinates for a given
  * color temperature, using polynomial fits:<br><blockquote>
  * Formula to determine x: 
  * x = ((-4.4815305 t + 2.8797304) t + 0.1189174) t + 0.242642
  * where: 
  * t = 1000/T, T being the color temperature in degrees Kelvin  
  * Formula to determine y: 
  * y = ((-7.276e-12 x - 3) x + 2.87) x - 0.275
  * where:  
  * x-values are 1931 Chromaticity Coordinates</blockquote>
  */
public class CIE1931WhitePointCalculator
{

	/**
	 * This method takes the color temperature passed to it, divides
	 * it into 1000, and plugs the resultant value into the x polynomial;
	 * the resulting x is then used to calculate y.
	 * @param colorTemp	The color temperature in degrees Kelvin. 
	 * @return				An array of two values, with the first
	 *					    index holding the x coordinate and the second the y
	 *						coordinate of the resultant chromacity coordinate.
     */
	public static double[] getWhitePointCoordinates(int colorTemp)
    {
        // colorTemp 0 makes t infinite. Example: 6500 K gives t ≈ 0.1538, x ≈ 0.3128 and y ≈
        // 0.3292.
        double ta = 1000.0 / (double)colorTemp;
        double x = calcValueFrom(ta, false);
        // y is computed from the x just found, so x must be calculated first.
        double y = calcValueFrom(x, true);
        
        double[] coords = new double[2];
        coords[0] = x;
        coords[1] = y;
        
        return coords;
        
    }
    
	/** This method calculates either a 1931 chromacity coordinate
	 * x or y value via a polynomial fit.
	 * <p>
	 *  x = ((-4.4815305 t + 2.8797304) t + 0.1189174) t + 0.242642<p>
	 * where<p>
	 *	 t is 1000/T, T being the color temperature in degrees Kelvin.<p>
	 * while y-coordinates are solved via:
     * <p>
	 * y = ((-7.276e-12 x - 3) x + 2.87) x - 0.275<p>
	 * @param value        For x value calculations this is 1000/T where T is the
     *                     color temperature in degrees Kelvin; for y value
     *                     calculations this is the x coordinate.
	 * @param calcY		   A flag used to signify whether this is a calculation
     *                     of a y value from a previously determined x
     *                     chromacity coordinate value.
	 * @return             The chromacity coordinate value.
	 */
	public static double calcValueFrom(double value, boolean calcY)
    {
        double returnVal = 0;
        
        if(calcY) {
            // Horner form of the cubic. The -7.276E-12 term changes the result by less than 1e-11
            // for x in the chromaticity range.
            returnVal = ((-7.276E-12 * value - 3) * value + 2.87) * value - .275;
        }
        else {
            returnVal = ((-4.4815305 * value + 2.8797304) * value + 0.1189174) * value + 0.242642;
        }
        
        return returnVal;
    
    }
}
