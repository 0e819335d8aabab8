/*
 * Finds the distinct colour blocks crossed by slanted scan lines through a bitmap and returns them
 * as JSON. processImg walks lines that start at columns width/3 up to width/3+width/4. Each line
 * goes down every row while x shifts by p per row. chekcColor classifies each pixel from its hue
 * and RGB. A same-colour run of at least height/25 steps adds that colour once to a list. The
 * first line whose list reaches six colours returns {"result":[{"color","id"},...]}, otherwise the
 * result is null. The is* predicates use the same hue constants, but processImg does not call
 * them.
 */
package com.elbero.tools.logico;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTool {
	private static final String TAG = "ImageTool";

	/**
	 * When all three channels are at least this bright and red is within 20% of the brightest
	 * channel, chekcColor treats the pixel as white and returns OTHER.
	 */
	public static final int uperValue = 130;
	public static final int lowerValue = 40;
	/**
	 * Slope of each scan line: x = p*row + startColumn, so a line starting at column 100 samples
	 * about column 80 at row 50.
	 */
	public static final double p = -0.4;
	/**
	 * Hue centres and half-widths in degrees. A hue matches when |h - AVR| <= OFFSET, so green
	 * covers 115 to 155.
	 */
	public static final float RED_AVR = 6;
	public static final float RED_OFFSET = 11;
	public static final float ORANGE_AVR = 23;
	public static final float ORANGE_OFFSET = 10;
	public static final float YELLOW_AVR = 54;
	public static final float YELLOW_OFFSET = 6;
	public static final float GREEN_AVR = 135;
	public static final float GREEN_OFFSET = 20;
	public static final float BLUE_AVR = 208;
	public static final float BLUE_OFFSET = 10;
	public static final float PURPLE_AVR = 263;
	public static final float PURPLE_OFFSET = 30;

	public static String processImg(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixelArr = new int[width * height];
		float[] hsv = new float[3];
		// Example: a 300x500 bitmap scans lines starting at columns 100 to 174, and trustedCount
		// is 20.
		int k = width / 3;
		int l = width / 4;
		int trustedCount = height / 25;
		ColorBlock curColor = ColorBlock.OTHER;
		ColorBlock confirmColor = ColorBlock.OTHER;
		int runLength = 0;// 记录当前颜色被记录的次数，如果次数大于阀值，记录
		ArrayList<ColorBlock> list = new ArrayList<ColorBlock>();
		Log.v(TAG, width + " height: " + height);
		// 获取像素矩阵
		bitmap.getPixels(pixelArr, 0, width, 0, 0, width, height);
		for (int j = k; j < k + l; j++) {
			for (int i = 0; i < height; i++) {
				int x = (int) (p * i + j);
				// Samples that fall outside the bitmap are skipped without ending the current run.
				if (x < 0 || x >= width) {
					continue;
				}
				int pixelCur = pixelArr[i * width + x];
				int red = Color.red(pixelCur);
				int green = Color.green(pixelCur);
				int blue = Color.blue(pixelCur);
				Color.RGBToHSV(red, green, blue, hsv);
				ColorBlock c = chekcColor(hsv[0], red, green, blue);
				// An unclassified pixel ends the run. runLength counts matches after a run's first
				// pixel, so with trustedCount 20 a run needs 21 pixels to be recorded. curColor is
				// kept, so after the gap that colour counts again from zero.
				if (c.equals(ColorBlock.OTHER)) {
					if (runLength >= trustedCount) {
						confirmColor = curColor;
						int m = 0;
						// The linear search keeps each colour in the list once, in the order it
						// was first confirmed.
						while (m < list.size() && !confirmColor.equals(list.get(m))) {
							m++;
						}
						if (m >= list.size()) {
							list.add(confirmColor);
						}
					}
					runLength = 0;
					pixelArr[i * width + x] = -1;
				} else if (c.equals(curColor)) {
					runLength++;
				} else {
					// RED and REDorORANGE extend each other's run without changing curColor, so
					// the colour recorded is the one that started the run. && binds before ||, so
					// this reads as two paired tests.
					if (curColor.equals(ColorBlock.RED)
							&& c.equals(ColorBlock.REDorORANGE)
							|| curColor.equals(ColorBlock.REDorORANGE)
							&& c.equals(ColorBlock.RED)) {
						runLength++;
					} else {
						if (runLength >= trustedCount) {
							confirmColor = curColor;
							int m = 0;
							while (m < list.size() && !confirmColor.equals(list.get(m))) {
								m++;
							}
							if (m >= list.size()) {
								list.add(confirmColor);
							}
						}
						runLength = 0;
						// The new colour starts its own run at zero.
						curColor = c;
						pixelArr[i * width + x] = -1;
					}
				}
			}
			// Checked after each line. A shorter list is cleared, but runLength and curColor carry
			// over, so a run can continue into the next line.
			if (list.size() >= 6) {
				JSONArray jArray = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					Log.v(TAG, list.get(i).tellColor());
					JSONObject obj = new JSONObject();
                    try {
                        obj.put("color", list.get(i).tellColor());
                        obj.put("id", list.get(i).label());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON error makes the whole result null.
                        return null;
                    }
                    jArray.put(obj);
				}
				JSONObject jRoot = new JSONObject();
				try {
                    jRoot.put("result", jArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
				return jRoot.toString();
			} else {
				list.clear();
			}
		}
		// Reached when no scan line collected six colours.
		return null;
	}

	private void analyzePixel(float[] h) {
		return;
	}

	/**
	 * True for hues 0 to 33 and from 355 up, with RED_OFFSET 11 reaching 17.
	 */
	public boolean isRedOrOrange(float h) {
		if (Math.abs(h - ORANGE_AVR) <= ORANGE_OFFSET) {
			return true;
		}
		if (h >= 355) {
			return true;
		}
		if (Math.abs(h - RED_AVR) <= RED_OFFSET) {
			return true;
		}
		return false;
	}

	public boolean isYellow(float h) {
		if (Math.abs(h - YELLOW_AVR) <= YELLOW_OFFSET) {
			return true;
		}
		return false;
	}

	public boolean isGreen(float h) {
		if (Math.abs(h - GREEN_AVR) <= GREEN_OFFSET) {
			return true;
		}
		return false;
	}

	public boolean isBlue(float h) {
		if (Math.abs(h - BLUE_AVR) <= BLUE_OFFSET) {
			return true;
		}
		return false;
	}

	public boolean isPurple(float h) {
		if (Math.abs(h - PURPLE_AVR) <= PURPLE_OFFSET) {
			return true;
		}
		return false;
	}

	/**
	 * Near-black and bright whitish pixels are rejected first. Hue bands are then tried in order,
	 * and the first match wins: 13 to 33 and 0 to 16 give REDorORANGE, 355 up gives RED, 48 to 60
	 * YELLOW, 198 to 218 BLUE and 233 to 293 PURPLE. Hues in the gaps give OTHER.
	 */
	public static ColorBlock chekcColor(float h, int r, int g, int b) {
		if (r <= 10 && g <= 10 && b <= 10) {
			return ColorBlock.OTHER;
		}
		int maxValue = r >= g ? r : g;
		maxValue = maxValue >= b ? maxValue : b;
		// Integer 20% of the brightest channel. For r=200, g=220, b=250 the offset is 50, and
		// 250-200 = 50 is within it, so the pixel counts as white.
		int offset = maxValue * 2 / 10;
		if (r >= uperValue && g >= uperValue && b >= uperValue) {
			// 三个分量都较亮且红色接近最大分量时视为白色
			if (maxValue - r <= offset) {
				return ColorBlock.OTHER;
			}
		}

		if (Math.abs(h - ORANGE_AVR) <= ORANGE_OFFSET) {
			return ColorBlock.REDorORANGE;
		}
		if (h >= 355) {
			return ColorBlock.RED;
		}
		if (Math.abs(h - RED_AVR) <= 10) {
			return ColorBlock.REDorORANGE;
		}
		if (Math.abs(h - YELLOW_AVR) <= YELLOW_OFFSET) {

			return ColorBlock.YELLOW;
		}
		if (Math.abs(h - GREEN_AVR) <= GREEN_OFFSET) {

			return ColorBlock.GREEN;
		}
		if (Math.abs(h - BLUE_AVR) <= BLUE_OFFSET) {

			return ColorBlock.BLUE;
		}
		if (Math.abs(h - PURPLE_AVR) <= PURPLE_OFFSET) {

			return ColorBlock.PURPLE;
		}
		return ColorBlock.OTHER;
	}

}
