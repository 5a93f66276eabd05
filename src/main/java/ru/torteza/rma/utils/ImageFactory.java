package ru.torteza.rma.utils;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Фабрика для создания и хранения изображений.
 *
 * 
 */
public class ImageFactory {

    /**Экземпляр фабрики*/
    private static ImageFactory instance = new ImageFactory();
    /**Хранилище уже загруженных изображений*/
    private Map<String, ImageIcon> images = new HashMap<String, ImageIcon>();

    /**
     * Конструктор.
     */
    private ImageFactory() {
    }

    /**
     * Получить экземпляр фабрики.
     *
     * @return Экземпляр фабрики
     */
    public static ImageFactory getInstance() {
        // One shared instance, created when the class loads.
        return instance;
    }

    /**
     * Получить изображение логотипа организации.
     *
     * @param name Имя файла
     * @return Изображение логотипа, или null в случае ошибки.
     */
    public Icon getLogo(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Images are cached by file name. Files are looked up in the img folder of the application
        // home.
        ImageIcon imageIcon = images.get(name);
        if (imageIcon == null) {
            Image image = null;
            try {
                image = ImageIO.read(new File(PathUtils.getAppHome() + File.separator + "img" + File.separator + name));
            } catch (IOException e) {
            }
            if (image != null) {
                imageIcon = new ImageIcon(image);
                // Only successful loads are cached, so a missing or unreadable file is tried again
                // on every call. ImageIO.read also returns null for an unsupported format.
                images.put(name, imageIcon);
            }
        }
        return imageIcon;
    }
}
