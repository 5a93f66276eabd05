package ru.torteza.rma.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Класс для сериализации произвольных данных на жесткий диск.
 *
 * 
 */
public class ObjectReadWriteStream {
	private  RandomAccessFile file;

        /**
         *
         * @param fileName Путь к файлу, в котором будут сохраняться данные.
         * @throws FileNotFoundException
         */
	public ObjectReadWriteStream(String fileName) throws FileNotFoundException {
		try {
			// Mode "rwd" creates the file if absent and writes every content update to the device
			// synchronously.
			file = new RandomAccessFile(fileName, "rwd");
		} catch (FileNotFoundException e) {
			throw new FileNotFoundException("Can't create file: "+fileName);
		}
	}

        /**
         * Сохраняет данные на жесткий диск.
         * @param object Сериализуемый объект.
         * @throws IOException В случае ошибки записи данных. 
         */
	public void writeObject(Serializable object) throws IOException {
		// Truncates first, so no bytes of a longer earlier object remain after the new one.
		file.setLength(0);
		// Serializes into memory first, then writes the bytes in one call.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream outputStream = new ObjectOutputStream(baos);
		outputStream.writeObject(object);
		outputStream.close();
		file.write(baos.toByteArray());
	}

        /**
         * Чтение данных.
         * @return Восстоновленный объект или <code>null</code> в случае ошибки.
         */
	public Object readObject() {
		try {
			// Reading always starts at offset 0; the file holds exactly one object.
			file.seek(0);
			ObjectInputStream inputStream = new ObjectInputStream(new RandomInputStream());
			Object result = inputStream.readObject();
			inputStream.close();
			return result;
		} catch (Exception e) {
			// Any failure, including an empty file or an unknown class, yields null.
			return null;
		}
	}

        /**
         * Закрывает файл.
         * @throws IOException
         */
	public void close() throws IOException {
		file.close();
	}

	private class RandomInputStream extends InputStream {
		@Override
		public int read() throws IOException {
			// Reads byte by byte from the shared file. Closing the object stream does not close
			// the file, because InputStream.close does nothing.
			return file.read();
		}
	}

	private class RandomOutputStream extends OutputStream {
		@Override
		public void write(int b) throws IOException {
			file.write(b);
		}
	}
}
