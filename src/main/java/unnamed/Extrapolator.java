/*
 * Piecewise-linear curve over sample points. xs holds the positions, and each row of ys holds one
 * value per component at the matching x. Queries between samples interpolate the two neighbouring
 * rows. Queries outside the range either clamp to the end row or continue the end segment's slope,
 * depending on extrapolate. The evaluate methods call slope or slopes for that continuation, and
 * the binary search relies on xs being ascending.
 */
package unnamed;

public class Extrapolator extends CurveInterpolator {
	public double[] xs;
	public double[][] ys;
	/**
	 * Scratch array that slopes fills during extrapolation in evaluateAll and evaluateAllFloat.
	 * Its length matches the component count, and each call overwrites it.
	 */
	public double[] derivBuffer;
	/**
	 * Stays NaN unless each row has more than two components; the constructor then sets it to 0.0.
	 */
	public double curvature = Double.NaN;
	
	public boolean extrapolate = true;

	/**
	 * ys must have a first row, because its length fixes the component count for every later call.
	 */
	public Extrapolator(double[] xs, double[][] ys) {
		int n = xs.length;
		int ncomponents = ys[0].length;
		this.derivBuffer = new double[ncomponents];
		this.xs = xs;
		this.ys = ys;
		
		if(ncomponents > 2) {
			// the distances are computed but not used; the curvature is left at 0
			double by = 0.0;
			for(int i = 0; i < xs.length; i++) {
				double y = ys[i][0];
				if(i>0) {
					double dby = y - by;
					Math.hypot(dby, dby);
				}
				by = y;
			}
			curvature = 0.0;
		}
	}

	/**
	 * Example with xs {0,1,3} and one component {0,2,6}: x=2 lies in segment 1 with factor 0.5,
	 * giving 2*0.5+6*0.5=4. With extrapolate on, x=5 gives 6+(5-3)*2=10.
	 */
	@Override public double evaluate(double x, int component) {
		final double[] xs = this.xs;
		final int n = xs.length;

		if(this.extrapolate) {
			// An exact match on either end takes these branches. The end value is returned as is,
			// because the offset dx is 0.
			if(x <= xs[0]) {
				// linear extrapolation
				double y0 = ys[0][component];
				double dx = x - xs[0];
				double slope = slope(xs[0], component);
				y0 += dx * slope;
				return y0;
			} else if(x >= xs[n-1]) {
				// linear extrapolation
				double y1 = ys[n-1][component];
				double dx = x - xs[n-1];
				double slope = slope(xs[n-1], component);
				y1 += dx * slope;
				return y1;
			}
		} else {
			if(x <= xs[0]) {
				// clamp result
				double y0 = ys[0][component];
				return y0;
			} else if(x >= xs[n-1]) {
				// clamp result
				double y1 = ys[n-1][component];
				return y1;
			}
		}
				
		// The scan stops at the first segment whose right end exceeds x. Because the ends are
		// handled above, only interior points reach it.
		for(int i = 0; i < n-1; i++) {
			final double xA = xs[i];
			// if x is exactly the left side, no need to interpolate
			if(x == xA) {
				return ys[i][component];
			}
			
			final double xB = xs[i+1];
			if(x < xB) {
				final double deltaX = xB - xA;
				final double interpFactor = (x - xA) / deltaX;
				final double yFirst = ys[i][component] * (1.0 - interpFactor);
				final double ySecond = ys[i+1][component] * interpFactor;
				final double value = yFirst + ySecond;
				return value;
			}
		}
		// Reached only when no comparison succeeds, as for a NaN x, which fails every test above.
		return 0.0;
	}
	
	/**
	 * Same rules as evaluate, but it fills dest with every component in one pass. dest must hold
	 * at least as many entries as a row of ys.
	 */
	@Override public void evaluateAll(double x, double[] dest) {
		final double[] xs = this.xs;
		final int n = xs.length;
		final int ncomponents = ys[0].length;

		if(this.extrapolate) {
			if(x <= xs[0]) {
				// Each component continues its own end-segment slope. With the example data, x=-1
				// gives 0+(-1)*2=-2.
				slopes(xs[0], derivBuffer);
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = ys[0][i] + (x - xs[0]) * derivBuffer[i];
				}
				return;
			} else if(x >= xs[n-1]) {
				slopes(xs[n-1], derivBuffer);
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = ys[n-1][i] + (x - xs[n-1]) * derivBuffer[i];
				}
				return;
			}
		} else {
			if(x <= xs[0]) {
				// return clamped results
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = ys[0][i];
				}
				return;
			} if(x >= xs[n-1]) {
				// return clamped results
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = ys[n-1][i];
				}
				return;
			}
		}
		for(int i = 0; i < n-1; i++) {
			final double xA = xs[i];
			// if x is exactly the left side, no need to interpolate
			if(x == xA) {
				for(int q = 0; q < ncomponents; q++) {
					dest[q] = ys[i][q];
				}
			}
			
			final double xB = xs[i+1];
			// An exact left-end match also lands here with factor 0, so dest ends up holding row
			// i.
			if(x < xB) {
				final double deltaX = xB - xA;
				final double interpFactor = (x - xA) / deltaX;
				for(int q = 0; q < ncomponents; q++) {
					final double yFirst = ys[i][q] * (1.0 - interpFactor);
					final double ySecond = ys[i+1][q] * interpFactor;
					final double value = yFirst + ySecond;
					dest[q] = value;
				}
				return;
			}
		}
	}
	
	/**
	 * Computes in double and narrows each result to float only when storing it into dest.
	 */
	@Override public void evaluateAllFloat(double x, float[] dest) {
		final double[] xs = this.xs;
		final int n = xs.length;
		final int ncomponents = ys[0].length;

		if(this.extrapolate) {
			if(x <= xs[0]) {
				slopes(xs[0], derivBuffer);
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = (float)(ys[0][i] + (x - xs[0]) * derivBuffer[i]);
				}
				return;
			} else if(x >= xs[n-1]) {
				slopes(xs[n-1], derivBuffer);
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = (float)(ys[n-1][i] + (x - xs[n-1]) * derivBuffer[i]);
				}
				return;
			}
		} else {
			if(x <= xs[0]) {
				// return clamped results
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = (float) ys[0][i];
				}
				return;
			} if(x >= xs[n-1]) {
				// return clamped results
				for(int i = 0; i < ncomponents; i++) {
					dest[i] = (float) ys[n-1][i];
				}
				return;
			}
		}
		for(int i = 0; i < n-1; i++) {
			final double xA = xs[i];
			// if x is exactly the left side, no need to interpolate
			if(x == xA) {
				for(int q = 0; q < ncomponents; q++) {
					dest[q] = (float) ys[i][q];
				}
			}
			
			final double xB = xs[i+1];
			if(x < xB) {
				final double deltaX = xB - xA;
				final double interpFactor = (x - xA) / deltaX;
				for(int q = 0; q < ncomponents; q++) {
					final double yFirst = ys[i][q] * (1.0 - interpFactor);
					final double ySecond = ys[i+1][q] * interpFactor;
					final double value = yFirst + ySecond;
					dest[q] = (float) value;
				}
				return;
			}
		}
	}
	
	
	/**
	 * Returns the slope of the segment that holds x, with x first clamped into range. Outside the
	 * range this gives the end segment's slope, e.g. 2 for any x beyond 3 in the example. With a
	 * single sample there is no segment and the result is 0.0.
	 */
	@Override public double slope(double x, int component) {
		final double[] xs = this.xs;
		final int n = xs.length;
		
		double x1 = xs[0];
		if(x < x1) {
			x = x1;
		} else {
			x1 = xs[n-1];
			if(x >= x1) {
				x = x1;
			}
		}
		
		for(int i = 0; i < n-1; i++) {
			final double x0 = xs[i];
			
			x1 = xs[i+1];
			// Using <= means a shared interior point takes the slope of the segment on its left.
			// At x=1 in the example that is 2, not 2.
			if(x <= x1) {
				final double deltaX = x1 - x0;
				final double y0 = ys[i][component];
				final double y1 = ys[i+1][component];
				final double deltaY = y1 - y0;
				final double slope = deltaY / deltaX;
				return slope;
			}
		}
		return 0.0;
	}

	/**
	 * Writes the slope of every component for the segment that holds x, using the same clamping
	 * and left-segment rule as slope. dest is left untouched when there is only one sample.
	 */
	@Override
	public void slopes(double x, double[] dest) {
		final double[] xs = this.xs;
		final int n = xs.length;
		final int ncomponents = ys[0].length;

		
		double x1 = xs[0];
		if(x <= x1) {
			x = x1;
		} else {
			x1 = xs[n-1];
			if(x >= x1) {
				x = x1;
			}
		}
		
		for(int i = 0; i < n-1; i++) {
			final double x0 = xs[i];
			
			x1 = xs[i+1];
			if(x <= x1) {
				final double deltaX = x1 - x0;
				for(int j = 0; j < ncomponents; j++) {
					final double y0 = ys[i][j];
					final double y1 = ys[i+1][j];
					final double deltaY = y1 - y0;
					final double slope = deltaY / deltaX;
					dest[j] = slope;
				}
				return;
			}
		}
		return;
	}
	
	@Override
	public double[] getXs() {
		return xs;
	}
}
