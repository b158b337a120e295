/*
 * Draws the game's HUD and menu elements, mostly inside rectangles from TextPainter.getRect
 * shifted by TextPainter.offsetX and offsetY: item icons, numbers from digit sheets, stat
 * comparisons, gauges and scroll bars. It also draws a band that opens before showing wrapped
 * text, a trailing cursor, sliding scene transitions and horizontally scrolling text. All state is
 * static and persists between frames, so each animated helper advances one step per call. The
 * static initializer loads the digit and cursor images and cuts the cursor sheet into four frames.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
	/**
	 * Resolved once, when the class initializes, from the bank index GameState.effectSet holds at
	 * that time.
	 */
	static EffectPlayer icons = GameState.animations[GameState.effectSet];
	/**
	 * Scratch reference that several methods point at the last rectangle they looked up.
	 */
	private static short[] rect = new short[4];
	private static Image greenDigits;
	private static Image redDigits;
	private static Image mouseImage;
	static Image[] mouseFrames = new Image[4];
	/**
	 * Banner state: fadeTimer counts down from 20 as the band opens, and textHeight is half the
	 * band's final height, where 20 marks that the text has not been wrapped yet.
	 */
	private static short fadeTimer;
	private static short textHeight;
	public static boolean fadeDone;
	private static short scoreDelta;
	/**
	 * Current screen positions of the four cursor frames, moved by drawTrail.
	 */
	public static int[] targetX;
	public static int[] targetY;
	public static int scrollX;
	public static int scrollY;
	/**
	 * Slide transition state holds the scene offset, the per-call step and its growth; slideReset
	 * makes the next slideTransition call reinitialise them.
	 */
	private static int slideX;
	private static int slideY;
	private static int slideVelX;
	private static int slideVelY;
	private static int slideStepX;
	private static int slideStepY;
	private static int slideAccelX;
	private static int slideAccelY;
	private static boolean slideReset;
	/**
	 * Scroll offset for drawClippedText, shared by every text it shows and not reset when the text
	 * changes.
	 */
	private static int marqueeOffset;
	/**
	 * Scroll position for drawMarqueeText, reset whenever the text differs from marqueeText.
	 */
	private static short marqueeStart;
	private static String marqueeText;
	/**
	 * Saved clip rectangle, restored after the scrolling text is drawn.
	 */
	private static int clipX;
	private static int clipY;
	private static int clipW;
	private static int clipH;

	public HudRenderer() {
	}

	/**
	 * Looks up the equipped item by the decimal string of itemId. When the item's data[7] is
	 * nonzero, the slot rectangle is filled with a highlight colour before the icon is drawn.
	 */
	public static void drawInventorySlot(Graphics g, int unused, int index, int itemId) {
		if (itemId == -1) {
			return;
		}
		Item item;
		if ((item = (Item) GameState.player.equipment.get(String.valueOf(itemId))).data[7] != 0) {
			short[] slotRect = TextPainter.getRect(2, index);
			g.setColor(16764536);
			g.fillRect(slotRect[0] - TextPainter.offsetX, slotRect[1] - TextPainter.offsetY,
					slotRect[2], slotRect[3]);
		}
		drawIcon(g, 2, index, item.getIconId());
	}

	/**
	 * Centres the icon in the rectangle: a rect {10, 20, 30, 16} with zero offsets places it at
	 * (25, 28).
	 */
	public static void drawIcon(Graphics g, int rectId, int index, int frame) {
		if (frame == -1) {
			return;
		}
		int cx = (rect = TextPainter.getRect(rectId, index))[0] + rect[2] / 2 - TextPainter.offsetX;
		int cy = rect[1] + rect[3] / 2 - TextPainter.offsetY;
		icons.drawEffectAt(g, frame, 0, cx, cy, false);
	}

	/**
	 * Rearms the banner so the next drawScrollingBanner call rewraps the text and opens the band
	 * from closed.
	 */
	public static void resetFade() {
		fadeDone = false;
		fadeTimer = 20;
		textHeight = 20;
		GameState.wrappedLines = null;
	}

	/**
	 * Each call lowers fadeTimer by 5, so from 20 the band takes four calls to open fully; it
	 * spans from 104 - textHeight + fadeTimer down to 104 + textHeight - fadeTimer. The text
	 * appears only once fadeTimer is 0.
	 */
	public static void drawScrollingBanner(Graphics g, String text) {
		if ((fadeTimer -= 5) <= 0) {
			fadeTimer = 0;
			fadeDone = true;
		}
		if (textHeight == 20) {
			// Wraps to 156 pixels and widens the half-height by lineHeight - 8 per extra line, so
			// three lines at lineHeight 12 give 28. Single-line text leaves it at 20 and is
			// wrapped again on every call.
			GameState.wrappedLines = MathUtil.wrapText(text, UiResources.fontSmall, 156);
			textHeight = (short) (20 + (UiResources.lineHeight - 8) * (GameState.wrappedLines.length - 1));
		}
		MathUtil.fillAlphaRect(g, 0, 104 - textHeight + fadeTimer, 176, (textHeight << 1) - (fadeTimer << 1),
				-802610135);
		g.setColor(11265340);
		// Each edge is a two-pixel pair of lines.
		g.drawLine(0, 104 - textHeight + fadeTimer, 176, 104 - textHeight + fadeTimer);
		g.drawLine(0, 104 - textHeight - 1 + fadeTimer, 176, 104 - textHeight - 1 + fadeTimer);
		g.drawLine(0, 104 + textHeight - 1 - fadeTimer, 176, 104 + textHeight - 1 - fadeTimer);
		g.drawLine(0, 104 + textHeight - fadeTimer, 176, 104 + textHeight - fadeTimer);
		if (fadeTimer == 0) {
			// Lines are centred on y = 104, with the first one (lineHeight/2)*(lines-1) above it.
			for (int i = 0; i < GameState.wrappedLines.length; ++i) {
				TextRenderer.drawText(g, GameState.wrappedLines[i], 88,
						104 - (UiResources.lineHeight >> 1) * (GameState.wrappedLines.length - 1)
								+ i * UiResources.lineHeight,
						3, 16764023);
			}
		}
	}

	/**
	 * Always draws the six current stats. With an item and resetMode false, it also shows, for
	 * each differing bonus index, the stat that swapping to that item would give, prefixed by the
	 * direction of the change.
	 */
	public static void drawStatCompareOrReset(Graphics g, Item item, int unused1, int unused2, boolean resetMode) {
		drawStatNumber(g, GameState.player.stats[3], 2, 39);
		drawStatNumber(g, GameState.player.stats[5], 2, 40);
		drawNumberInRect(g, GameState.player.stats[6], 2, 41, true);
		drawNumberInRect(g, GameState.player.stats[7], 2, 42, true);
		drawNumberInRect(g, GameState.player.stats[32], 2, 43, true);
		drawNumberInRect(g, GameState.player.stats[8], 2, 44, true);
		if (item != null && !resetMode) {
			short[] newStats = item.getBonuses();
			short[] currentStats = GameState.player.getEquipBonuses(item);
			// Index 5 compares the item's bonus plus a percentage of total stat 7 plus that bonus:
			// bonus 10, total 50 and bonusStats[7] of 20 give 10 + 60*20/100 = 22.
			short bonus = (short) (newStats[5]
					+ (GameState.player.totalStats[7] + newStats[5]) * PlayerUnit.bonusStats[7] / 100);
			scoreDelta = (short) (newStats[7] - currentStats[7]);

			for (int i = 0; i < currentStats.length; ++i) {
				if ((i == 1 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7)
						&& newStats[i] != currentStats[i]) {
					// Index 7 passes the filter but has no case; its change is drawn after the
					// loop from scoreDelta.
					switch (i) {
						case 1:
							drawSignedDelta(g, (newStats[i] < currentStats[i] ? "-" : "+")
									+ (GameState.player.stats[3] + (newStats[i] - currentStats[i])), 2, 45);
							break;
						case 3:
							drawSignedDelta(g, (newStats[i] < currentStats[i] ? "-" : "+")
									+ (GameState.player.stats[5] + (newStats[i] - currentStats[i])), 2, 46);
							break;
						case 4:
							drawSignedDelta(g, (newStats[i] < currentStats[i] ? "-" : "+")
									+ (GameState.player.stats[6] + (newStats[i] - currentStats[i])), 2, 47);
							break;
						case 5:
							drawSignedDelta(g, (bonus < currentStats[i] ? "-" : "+")
									+ (GameState.player.stats[7] + (bonus - currentStats[i])), 2, 48);
							break;
						case 6:
							drawSignedDelta(g, (newStats[i] < currentStats[i] ? "-" : "+")
									+ (GameState.player.stats[8] + (newStats[i] - currentStats[i])), 2, 50);
							break;
						default:
							break;
					}
				}
			}

			if (item.getBonuses()[7] != 0 && scoreDelta != 0) {
				drawSignedDelta(g, (scoreDelta < 0 ? "-" : "+")
						+ (GameState.player.totalStats[7] + scoreDelta), 2, 49);
			}
		}
	}

	/**
	 * Draws a block rect height / count high at a depth proportional to position: rect height 50,
	 * count 4 and position 2 give a 12-pixel block 24 pixels down. count must be nonzero.
	 */
	public static void drawBar(Graphics g, int rectId, int index, int position, int count) {
		short[] barRect = TextPainter.getRect(rectId, index);
		int barY = barRect[1] - TextPainter.offsetY + (barRect[3] - 2) * position / count;
		g.setColor(16777215);
		g.fillRect(barRect[0] - TextPainter.offsetX, barY, barRect[2], barRect[3] / count);
	}

	/**
	 * Outlines the area and fills a thumb inset by 2 pixels, placed and sized the same way as in
	 * drawBar.
	 */
	public static void drawScrollBar(Graphics g, int[] area, int position, int count) {
		g.setColor(16777215);
		g.drawRect(area[0], area[1], area[2], area[3]);
		g.fillRect(area[0] + 2, area[1] + (area[3] - 2) * position / count + 2, area[2] - 3, area[3] / count - 3);
	}

	/**
	 * Draws a 5-pixel-high frame width wide, then value pixels of fill (2 fewer when value exceeds
	 * 2) and the empty colour for the rest; width 40 and value 20 give 18 filled and 20 empty
	 * pixels.
	 */
	public static void drawGauge(Graphics g, int rectId, int index, int width, int value, int fillColor,
			int emptyColor, int unused, boolean unusedFlag) {
		int barX = (rect = TextPainter.getRect(rectId, index))[0] + 3 - TextPainter.offsetX;
		int barY = rect[1] + 6 - TextPainter.offsetY;
		int fillWidth = value > 2 ? value - 2 : value;
		g.setColor(16777215);
		g.fillRect(barX, barY, width, 5);
		g.setColor(fillColor);
		g.fillRect(barX + 1, barY + 1, fillWidth, 3);
		g.setColor(emptyColor);
		g.fillRect(barX + 1 + fillWidth, barY + 1, width - fillWidth - 2, 3);
	}

	private static void drawStatNumber(Graphics g, int value, int rectId, int index) {
		drawNumberInRect(g, value, rectId, index, false);
	}

	// The sign glyph picks the sheet: red digits for a loss, green for a gain.
	private static void drawSignedDelta(Graphics g, String text, int rectId, int index) {
		// The first character is always taken as the sign, whose glyph sits at column 70 of the
		// chosen sheet; each later character is drawn as a digit glyph at (char - '0') * 7, spaced
		// 7 pixels apart.
		int x = (rect = TextPainter.getRect(rectId, index))[0] + 3 - TextPainter.offsetX;
		int y = rect[1] + 4 - TextPainter.offsetY;
		Image digits;
		if (text.charAt(0) == '-') {
			digits = redDigits;
			g.drawRegion(digits, 70, 0, 7, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			digits = greenDigits;
			g.drawRegion(digits, 70, 0, 7, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
		}

		for (int i = 1; i < text.length(); ++i) {
			g.drawRegion(digits, (text.charAt(i) - 48) * 7, 0, 7, 7, 0, x + i * 7, y, Graphics.TOP | Graphics.LEFT);
		}

	}

	public static void drawDigitsInRect(Graphics g, String text, int rectId, int index) {
		drawDigits(g, text, (rect = TextPainter.getRect(rectId, index))[0] - TextPainter.offsetX,
				rect[1] - TextPainter.offsetY);
	}

	/**
	 * Every character advances 7 pixels. Spaces are left blank, '/' uses the 5-pixel glyph at
	 * column 70, and other characters use digit glyphs at (char - '0') * 7.
	 */
	public static void drawDigits(Graphics g, String text, int x, int y) {
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) != ' ') {
				int srcX = text.charAt(i) == '/' ? 70 : (text.charAt(i) - 48) * 7;
				int srcWidth = text.charAt(i) == '/' ? 5 : 7;
				g.drawRegion(GameState.numberSheet, srcX, 0, srcWidth, 7, 0, x + i * 7, y, Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	/**
	 * padded shifts the number 3 pixels right and 4 pixels down inside the rectangle.
	 */
	public static void drawNumberInRect(Graphics g, int value, int rectId, int index, boolean padded) {
		rect = TextPainter.getRect(rectId, index);
		drawNumber(g, value, (padded ? rect[0] + 3 : rect[0]) - TextPainter.offsetX,
				(padded ? rect[1] + 4 : rect[1]) - TextPainter.offsetY);
	}

	/**
	 * Negative values are drawn as 0.
	 */
	public static void drawNumber(Graphics g, int value, int x, int y) {
		if (value < 0) {
			value = 0;
		}

		String digits = String.valueOf(value);

		for (int i = 0; i < digits.length(); ++i) {
			g.drawRegion(GameState.numberSheet, (digits.charAt(i) - 48) * 7, 0, 7, 7, 0, x + i * 7, y, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * Frame 0 chases the rectangle's bottom-right corner, and each later frame chases the one
	 * before it. Each call halves the gap and snaps to the target once the next half would round
	 * to 0, so x moving from 0 toward 10 goes 5, 7, 8, 10. Frames are drawn at their positions
	 * minus scrollX and scrollY before they move, last frame first, so frame 0 ends on top.
	 */
	public static void drawTrail(Graphics g, int rectId, int index) {
		short[] r = TextPainter.getRect(rectId, index);

		for (int i = mouseFrames.length - 1; i >= 0; --i) {
			g.drawImage(mouseFrames[i], targetX[i] - scrollX, targetY[i] - scrollY, 0);
			int endX = r[0] + r[2] - TextPainter.offsetX;
			int endY = r[1] + r[3] - TextPainter.offsetY;
			int nextX;
			int nextY;
			if (i == 0) {
				nextX = endX;
				nextY = endY;
			} else {
				nextX = targetX[i - 1];
				nextY = targetY[i - 1];
			}

			if (targetX[i] != nextX) {
				targetX[i] += (nextX - targetX[i]) / 2;
				if ((nextX - targetX[i]) / 2 == 0) {
					targetX[i] = nextX;
				}
			}

			if (targetY[i] != nextY) {
				targetY[i] += (nextY - targetY[i]) / 2;
				if ((nextY - targetY[i]) / 2 == 0) {
					targetY[i] = nextY;
				}
			}
		}

	}

	/**
	 * Slides vertically when accelY is nonzero, otherwise horizontally, and returns true on the
	 * call that finds the offset at 0, rearming the reset. A reset starts at half the rect's size
	 * minus 176, or 208 for x, and takes the acceleration from the arguments. The step then grows
	 * by that acceleration each call, and overshooting past 0 sets it to -12. With rect height 100
	 * and accelY 10, slideY goes -126, -116, -96, -66, -26, 24, 12, 0.
	 */
	public static boolean slideTransition(Graphics g, int sceneId, int unused1, int unused2, int accelX, int accelY) {
		short[] sceneRect = TextPainter.getRect(sceneId, 1);
		if (slideReset) {
			slideX = sceneRect[2] / 2 - 208;
			slideY = sceneRect[3] / 2 - 176;
			slideVelX = 0;
			slideVelY = 0;
			slideReset = false;
			slideStepX = 0;
			slideAccelX = accelX;
			slideStepY = 0;
			slideAccelY = accelY;
		}

		if (accelY != 0) {
			SceneManager.drawScene(g, sceneId, 0, slideY);
			if (slideY == 0) {
				slideReset = true;
				return true;
			}

			slideY += slideStepY;
			slideStepY += slideAccelY;
			if (slideY + slideStepY >= 0) {
				// Plays on every call whose next step would reach or pass 0, so it can repeat
				// during the bounce.
				GameState.playSound(3, 400);
			}

			if (slideY > 0) {
				if (slideY < 4) {
					slideY = 0;
				}

				slideStepY = -12;
			}
		} else if (accelX != 0) {
			SceneManager.drawScene(g, sceneId, slideX, 0);
			if (slideX == 0) {
				slideReset = true;
				return true;
			}

			slideX += slideStepX;
			slideStepX += slideAccelX;
			if (slideX + slideStepX >= 0) {
				GameState.playSound(3, 400);
			}

			if (slideX >= 0) {
				slideStepX = -12;
			}
		}

		return false;
	}

	public static void fillAlphaPolygon(Graphics g, int unused, int x, int y, int width, int height,
			int alphaPercent) {
		// Converts the percentage to a 0–255 alpha over black (50 gives 127) and fills the
		// rectangle as a four-point polygon through Nokia's DirectGraphics.
		int alpha = alphaPercent * 255 / 100;
		int argb = alpha << 24;
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		directGraphics.fillPolygon(new int[] { x, x + width, x + width, x }, 0,
				new int[] { y, y, y + height, y + height }, 0, 4, argb);
	}

	/**
	 * Scrolls text left by 3 pixels per call inside rect, clipped to its width minus 3. A new text
	 * starts half the rect's width in from the left edge. Once the scroll passes the text's width,
	 * it restarts one full width to the right and enters from the right edge.
	 */
	public static final void drawMarqueeText(Graphics g, String text, Rect rect, int index, int unused) {
		if (text == null || text == "") {
			return;
		}

		if (!marqueeText.equals(text)) {
			marqueeStart = (short) -(rect.width / 2);
			marqueeText = text;
		}

		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
		g.setClip(rect.left, rect.top, rect.width - 3, rect.height);
		TextRenderer.drawText(g, text, rect.left - marqueeStart + 1, rect.top, Graphics.TOP | Graphics.LEFT, 60159, -1);
		marqueeStart += 3;
		if (marqueeStart > UiResources.fontSmall.stringWidth(text)) {
			marqueeStart = (short) -rect.width;
		}

		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Draws text in rectangle 4 of set 21. It scrolls the way drawMarqueeText does, but only when
	 * the estimated width (length times referenceCharWidth) exceeds the area; otherwise it stays
	 * left-aligned.
	 */
	public static void drawClippedText(Graphics g, String text, int unusedX, int unusedY, int color, int unused) {
		short[] areaRect = TextPainter.getRect(21, 4);
		Rect area = new Rect(areaRect[0] - TextPainter.offsetX, areaRect[1] - TextPainter.offsetY, areaRect[2],
				areaRect[3]);
		if (text == null || text == "") {
			return;
		}

		boolean scrolling;
		int offset = (scrolling = System.currentTimeMillis() >= 1500L
				&& text.length() * UiResources.referenceCharWidth > area.width) ? marqueeOffset : 0;
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
		g.setClip(area.left, area.top, area.width - 3, area.height);
		TextRenderer.drawText(g, text, area.left - offset, area.top, Graphics.TOP | Graphics.LEFT, color, -1);
		if (scrolling) {
			marqueeOffset += 3;
			if (marqueeOffset > UiResources.fontSmall.stringWidth(text)) {
				marqueeOffset = (short) (-area.width);
			}
		}

		g.setClip(clipX, clipY, clipW, clipH);
	}

	static {
		redDigits = MathUtil.loadImage("UI_shuzired");
		greenDigits = MathUtil.loadImage("UI_shuzigreen");
		mouseImage = MathUtil.loadImage("mouse");
		// Cuts the cursor sheet into four equal-width frames laid side by side, then drops the
		// full sheet.
		int frameWidth = mouseImage.getWidth() / mouseFrames.length;
		int frameHeight = mouseImage.getHeight();

		for (int i = 0; i < mouseFrames.length; ++i) {
			mouseFrames[i] = Image.createImage(mouseImage, i * frameWidth, 0, frameWidth, frameHeight, 0);
		}

		mouseImage = null;
		fadeTimer = 20;
		textHeight = 20;
		targetX = new int[4];
		targetY = new int[4];
		scrollX = scrollY = 0;
		slideX = slideY = 0;
		slideVelX = slideVelY = 0;
		slideStepX = slideStepY = 0;
		slideAccelX = slideAccelY = 10;
		slideReset = true;
		marqueeStart = 0;
		marqueeText = "";
	}
}
