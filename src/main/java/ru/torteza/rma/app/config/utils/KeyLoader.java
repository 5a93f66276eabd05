/*
 * Reads a terminal's connection settings from an XML key file into a TerminalKey, and reads a
 * profile's stored key pair back from the application's key directory. loadKey parses a root auth
 * element: its point child supplies the point id and private key, and its server child supplies
 * the address, ports and server public key. It then checks that the required values are present.
 * loadKeyPairFromProfile rebuilds the file names that KeySaver writes and opens them through
 * resolveKeyFile, which keeps each name inside the key directory.
 */
package ru.torteza.rma.app.config.utils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.TerminalKey;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.system.util.FileUtil;

public class KeyLoader {

	
	public static String PRIVATE_KEY = "_private.key";
	public static String PUBLIC_KEY = "_public.key";
	
	
	/**
	 * Both file checks run before parsing, so a null, directory or unreadable file fails with
	 * IllegalArgumentException rather than the wrapped Exception used for content errors.
	 */
	public static TerminalKey loadKey (File file) throws Exception {

		if (file == null) {
			throw new IllegalArgumentException("Не выбран файл");
		}
		if (!file.isFile() || !file.canRead()) {
			throw new IllegalArgumentException("Невозможно прочитать файл");
		}
		
		// With additivity off, messages from the app logger reach only that logger's own appenders
		// and not those of its parents.
		Logger log = Logger.getLogger("app");
		log.setAdditivity(false);
		
        log.info("Выбран файл: " + file.getAbsolutePath());

        // разбор ключа из файла
        Document document = null;
        try {
            Integer idPoint = null;
            String ip = null;
            String port = null;
            String http_port = null;
            String privKey = null;
            String pubKey = null;
            
            log.info("Читаю файл с параметрами подключения к серверу");
            SAXReader reader = new SAXReader();
            // внешние сущности XML не загружаются
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            document = reader.read(file);
            Element root = document.getRootElement();
            if (root.getName().equals("auth")) {
                List list = root.elements();
                // Only direct children of auth are scanned; a later point or server element
                // overwrites the values taken from an earlier one.
                for(Iterator iter = list.iterator(); iter.hasNext(); ) {
                    Element el = (Element)iter.next();
                    if (el.getName().equals("point")) { // секция с параметрами точки
                        try {
                            // valueOf gives an empty string for a missing id attribute, and
                            // parseInt rejects that just like any non-number.
                            idPoint = Integer.parseInt(el.valueOf("@id"));
                        } catch (NumberFormatException ex) {
                            throw new Exception("Ошибка при получении номера точки", ex);
                        }
                        
                        log.info("Найдена секция с параметрами точки: " + idPoint);

                        // The key child is optional at this stage; its absence is reported after
                        // the loop.
                        Element element = el.element("key");
                        if (element != null) {
                            privKey = element.getStringValue();
                        }
                    } else if (el.getName().equals("server")) { // секция с параметрами сервера
                        // Missing attributes come back as empty strings, which is why ip and port
                        // are checked for length and not only for null.
                        ip = el.valueOf("@ip");
                        port = el.valueOf("@port");
                        http_port = el.valueOf("@http_port");

                        log.info("Найдена секция с параметрами сервера: " + ip + ":" + port);
                        
                        Element element = el.element("key");
                        if (element != null) {
                            pubKey = element.getStringValue();
                        }
                    }
                }
            } else {
                throw new Exception("Неверный формат XML. Не найден элемент auth");
            }

            // The checks run in this order, so the first missing value decides the message.
            if (idPoint == null) {
                throw new Exception("Не найден номер точки");
            }
            if (ip == null || ip.length() == 0) {
                throw new Exception("Не найден ip адрес сервера");
            }
            if (port == null || port.length() == 0) {
                throw new Exception("Не найден порт сервера");
            }
            if (privKey == null) {
                throw new Exception("Не найден закрытый ключ точки");
            }
            if (pubKey == null) {
                throw new Exception("Не найден открытый ключ сервера");
            }
            
            
			// The server's port attribute becomes the https port and http_port becomes the http
			// port; no terminal public key is taken from the file.
			return new TerminalKey(
					privKey,
					null,
					pubKey,
					ip,
					Integer.parseInt(http_port),
					Integer.parseInt(port),
					idPoint
					);
			
		} catch (Exception ex) {
			// Every failure inside the try, including the descriptive ones above, is rethrown as
			// the cause of a new Exception.
			throw new Exception(ex);
		}

	}
	
	/**
	 * For an id of the form TerminalKeyConverter builds, removing "ws_" leaves the
	 * address_port_point stem that KeySaver uses for its file names.
	 */
	public static KeyPair loadKeyPairFromProfile(Profile profile) {
		String keyPath = PathUtils.getAppHome() + "/key/";
		
		String nameKey = profile.getId().replace("ws_", "");
		
		String privateKeyPath = keyPath + nameKey + PRIVATE_KEY;
		String publicKeyPath = keyPath + nameKey + PUBLIC_KEY;
		
		String privKey = null;
		String pubKey = null;
		
		// Read errors are swallowed. If the private file fails, both keys stay null; if only the
		// public file fails, the pair holds the private key and a null public key.
		try {
			privKey = FileUtil.loadFromFile (resolveKeyFile(keyPath, nameKey + PRIVATE_KEY));
			pubKey = FileUtil.loadFromFile (resolveKeyFile(keyPath, nameKey + PUBLIC_KEY));
		} catch (Exception e) {
		}
		
		return new KeyPair(privKey, pubKey);
		
	}
	
	/**
	 * Normalizes the joined path and requires its parent to be the key directory itself. A name
	 * with a separator or .. is rejected: ../x_private.key, for example, resolves outside the
	 * directory and throws.
	 */
	private static File resolveKeyFile(String keyPath, String name) {
		Path base = Paths.get(keyPath).toAbsolutePath().normalize();
		Path target = base.resolve(name).normalize();
		if (!base.equals(target.getParent())) {
			throw new IllegalArgumentException("Недопустимое имя файла ключа: " + name);
		}
		return target.toFile();
	}
	
}
