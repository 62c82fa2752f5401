/*
 * Loads ten digit images once, indexed by digit value, and draws non-negative integers with them
 * on the shared GameContext.graphics. loadDigits must run before any drawing, and releaseDigits
 * drops the images again. drawNumberAligned turns the number into text and can zero-pad it. It
 * then draws the digits either left to right starting at x or right to left ending at x.
 * digitText, drawX and currentDigit are static scratch state shared by every call.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitFont
{
    private static Image[] digitImages;
    private static String digitText = "";
    private static int drawX;
    private static Image currentDigit;
    
    private DigitFont() {}
    
    public static int getDigitHeight()
    {
        // The size comes from the image for digit 1 and is 0 while no images are loaded. Both
        // getters assume all digits share one size.
        return digitImages != null ? digitImages[1].getHeight() : 0;
    }
    
    public static int getDigitWidth()
    {
        return digitImages != null ? digitImages[1].getWidth() :0;
    }
    
    public static void loadDigits()
    {
        // Repeated calls keep the set that is already loaded.
        if(digitImages != null)
        {
            return;
        }

        digitImages = new Image[10];

        for(int i = 0; i < digitImages.length; ++i)
        {
            try
            {
                // Screens shorter than 220 px use the image file as is, while taller screens load
                // it through Layout.loadImage. A failed load leaves that slot null.
                if(GameContext.screenHeight < 220)
                {
                    digitImages[i] = Image.createImage("/contentTankRaid/interface/numbers/number_" + i + ".png");
                }
                else
                {
                    digitImages[i] = Layout.loadImage("/contentTankRaid/interface/numbers/number_" + i + ".png");
                }
            }
            catch(IOException e)
            {}
        }
    }

    public static void releaseDigits()
    {
        for(int i = 0; i < digitImages.length; ++i)
        {
            digitImages[i] = null;
        }
        digitImages = null;
        currentDigit = null;
    }
    
    /**
     * Draws the points of a destroyed enemy centred above its projected place.
     */
    public static void showPoints(int points, int x, int y)
    {
        // Centres the number on x and lifts it one digit height above y. For 250 with 8 px digits,
        // 3 * 8 = 24 and 24 >> 1 = 12, so drawing starts at x - 12.
        drawNumber(points, x - (Integer.toString(points).length() * getDigitWidth() >> 1), y - getDigitHeight());
    }

    public static void drawNumber(int number, int x, int y)
    {
        // A length of 0 means no padding, and growRight draws from x rightwards with anchor 0,
        // which MIDP treats as top-left.
        drawNumberAligned(number, x, y, 0, true);
    }

    public static void drawNumberAligned(int number, int x, int y, int length, boolean growRight)
    {
        digitText = Integer.toString(number);
        drawX = x;

        // Pads with leading zeros, so 7 with length 3 becomes "007". Each character is then used
        // as a digit index, so the number must not be negative.
        while(digitText.length() < length)
        {
            digitText = "0" + digitText;
        }

        if(growRight)
        {
            for(int i = 0; i < digitText.length(); ++i)
            {
                currentDigit = digitImages[Character.digit(digitText.charAt(i), 10)];
                GameContext.graphics.drawImage(currentDigit, drawX, y, 0);
                drawX += currentDigit.getWidth();
            }
        }
        else
        {
            // Walks from the last digit to the first with a TOP|RIGHT anchor, so x is the right
            // edge of the whole number and each digit ends where the previous one began.
            for(int i = digitText.length() - 1; i >= 0; --i)
            {
                currentDigit = digitImages[Character.digit(digitText.charAt(i), 10)];
                GameContext.graphics.drawImage(currentDigit, drawX, y, Graphics.TOP | Graphics.RIGHT);
                drawX -= currentDigit.getWidth();
            }
        }
    }
}
