package ru.torteza.rma.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Процессор, измневющий размер шрифтов всех компонентов окна.
 *
 * 
 */
public class FontResizer {

    /**
     * Увеличивает размер шрифта всех компонентов окна
     *
     * @param scale Новый размер шрифта в процентах относительно исходного
     */
    public static void process(Integer scale) {
        if (scale == null) return;
        // f has the static type Window, so every window, frames included, goes through the
        // Container overload, not the JFrame one.
        for(Window f :JFrame.getWindows()){
            process(f, scale);
        }
    }

    /**
     * Увеличивает размер шрифта всех компонентов указанного контейнера
     *
     * @param container Контейнер с компонентами, шрифт которых нужно изменить
     * @param scale Новый размер шрифта в процентах относительно исходного
     */
    public static void process(Container container, Integer scale) {
        // A null scale leaves all fonts unchanged.
        if (container == null || scale == null) return;

        Font f;
        JComponent jc;
        for (Component c : container.getComponents()) {
            if (c != null) {
                if (c instanceof JComponent) {
                    jc = (JComponent) c;
                    f = c.getFont();
                    if (f != null) {
                        // Scales the current size, so repeated calls compound: 12 at scale 150
                        // becomes 18, and a second call makes it 27. getSize is an int, so 13 at
                        // 115 gives 1495 / 100 = 14.95.
                        c.setFont(f.deriveFont((f.getSize() * scale) * 1.0f / 100));

                        // A titled border draws its caption with its own font, so that font is
                        // scaled separately. This only happens when the component itself has a
                        // font.
                        if (jc.getBorder() != null && jc.getBorder() instanceof TitledBorder) {
                            TitledBorder tb = (TitledBorder) jc.getBorder();
                            f = tb.getTitleFont();
                            if(f !=null)
                                tb.setTitleFont(f.deriveFont((f.getSize() * scale) * 1.0f / 100));
                        }
                    }
                }
                if(c instanceof JTabbedPane) {
                    JTabbedPane pane = (JTabbedPane) c;
                }
                // Recurses into every child container, so nested panels are scaled at any depth.
                if (c instanceof Container) {
                    process((Container) c, scale);
                }
            }
        }
    }

    /**
     * Увеличивает размер шрифта всех компонентов (окно + меню)
     *
     * @param frame Окно с компонентами, шрифт которых нужно изменить
     * @param scale Новый размер шрифта в процентах относительно исходного
     */
    public static void process(JFrame frame, Integer scale) {
        if (frame == null || scale == null) return;
        // The root pane is scaled first, which already covers the menu bar; then the items of each
        // top-level menu.
        process(frame.getRootPane(), scale);
        if (frame.getJMenuBar() != null) {
            JMenuBar menuBar = frame.getJMenuBar();
            Font font;

            JMenu menu;
            JMenuItem mi;
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menu = menuBar.getMenu(i);
                if (menu != null) {
                    // Only direct items of each menu are visited; items inside nested submenus are
                    // not rescaled here.
                    for (int j = 0; j < menu.getItemCount(); j++) {
                        mi = menu.getItem(j);
                        // getItem returns null for entries that are not menu items, such as
                        // separators.
                        if (mi != null) {
                            font = mi.getFont();
                            if (font != null)
                                mi.setFont(font.deriveFont((font.getSize() * scale) * 1.0f / 100));
                        }
                    }
                }
            }
        }
    }

    /**
     * Увеличивает размер шрифта всех компонентов меню
     *
     * @param menuBar Меню, шрифт которого нужно изменить
     * @param scale Новый размер шрифта в процентах относительно исходного
     */
    public static void process(JMenuBar menuBar, int scale) {
        if (menuBar == null) return;
        Font font = menuBar.getFont();
        if (font != null)
            menuBar.setFont(font.deriveFont((font.getSize() * scale) * 1.0f / 100));

        JMenu menu;
        JMenuItem mi;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menu = menuBar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                mi = menu.getItem(j);
                font = mi != null ? mi.getFont() : null;
                if (font != null)
                    mi.setFont(font.deriveFont((font.getSize() * scale) * 1.0f / 100));

            }
        }
    }
}
