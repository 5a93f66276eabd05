package ru.torteza.rma.utils;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A key that can be chosen for a hot key: its KeyEvent code and the name shown in the list.
 */
public class VisualKey {

    private final int key;
    private final String name;

    public VisualKey(int key, String name) {
        this.key = key;
        this.name = name;
    }

    /** The KeyEvent.VK_ code. */
    public int getKey() {
        return key;
    }

    /**
     * The keys offered for hot keys: F1-F12 but F4 and F6 (main menu and shift results), 0-9 and
     * A-Z.
     */
    public static VisualKey[] getKeys() {
        List<VisualKey> keys = new ArrayList<VisualKey>();
        for (int code = KeyEvent.VK_F1; code <= KeyEvent.VK_F12; code++) {
            if (code != KeyEvent.VK_F4 && code != KeyEvent.VK_F6) {
                keys.add(new VisualKey(code, KeyEvent.getKeyText(code)));
            }
        }
        for (int code = KeyEvent.VK_0; code <= KeyEvent.VK_9; code++) {
            keys.add(new VisualKey(code, KeyEvent.getKeyText(code)));
        }
        for (int code = KeyEvent.VK_A; code <= KeyEvent.VK_Z; code++) {
            keys.add(new VisualKey(code, KeyEvent.getKeyText(code)));
        }
        return keys.toArray(new VisualKey[keys.size()]);
    }

    @Override
    public String toString() {
        return name;
    }
}
