/*
 * Writes a TerminalKey's private terminal key and public server key as two trimmed text files in
 * the application's key directory. The files are named address_httpsPort_point followed by
 * _private.key or _public.key, the same suffixes KeyLoader reads back.
 */
package ru.torteza.rma.app.config.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;

import ru.torteza.rma.app.config.model.TerminalKey;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.system.util.FileUtil;

public class KeySaver {

	
	public static void saveKey (TerminalKey key) throws FileNotFoundException{
		
		String keyPath = PathUtils.getAppHome() + "/key/";
		
		String unique = key.getServerAddress()+"_"+key.getHttpsPort()+"_"+key.getPoint();
		
		// Creates the key directory before resolving the file names; mkdirs leaves an existing
		// directory as it is.
		new File(keyPath).mkdirs();
		
		File privKeyPath = resolveKeyFile(keyPath, unique+"_private.key");
		File pubKeyPath = resolveKeyFile(keyPath, unique+"_public.key");
		
		// Both keys must be non-null because trim is called on them; surrounding whitespace is
		// removed before writing.
		FileUtil.writeFile(privKeyPath, key.getPrivateTerminalKey().trim());
		FileUtil.writeFile(pubKeyPath, key.getPublicServerKey().trim());
		
	
	}
	
	/**
	 * Because the server address becomes part of the name, an address containing / or .. makes
	 * this throw before either key file is written.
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
