/*
 * Keeps the empty-border insets as padding and draws a one-pixel rounded outline in a shade darker
 * than the component's background.
 */
package ru.torteza.rma.app.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.EmptyBorder;

public class RoundedBorder extends EmptyBorder {

    public RoundedBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D)g;

        // Each channel drops by 30, floored at 0: background (200, 20, 255) gives (170, 0, 225).
        int red = c.getBackground().getRed();
        red = red - 30;
        red = (red > 0) ? red : 0;

        int green = c.getBackground().getGreen();
        green = green - 30;
        green = (green > 0) ? green : 0;
        int blue = c.getBackground().getBlue();
        blue = blue - 30;
        blue = (blue > 0) ? blue : 0;
        Color clr = new Color(red, green, blue);
        g2d.setColor(clr);

        int arc = 7;
        // Width and height less one keep the outline inside the bounds, since drawRoundRect covers
        // one pixel more right and below.
        g2d.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
    }
}
