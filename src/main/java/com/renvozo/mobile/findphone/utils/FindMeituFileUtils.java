/*
 * Keeps a small key/value record at /meitu/fmi.xml in which each line is an encrypted key and an
 * encrypted value joined by FindMeituItem.KEY_VALUE_SPLIT; the content is plain lines, not XML
 * markup. saveKeyValue first ensures the file exists through createIfNotExitFindInfo, reads every
 * line, then rewrites the whole file with the matching value replaced or a new line appended.
 * getKeyValue scans the lines, decrypting each key until one equals the request. Both accessors
 * are static synchronized, and saveKeyValue also holds mLockObject while it reads and rewrites.
 */
package com.renvozo.mobile.findphone.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public final class FindMeituFileUtils {

	private static final String LOG_TAG = FindMeituFileUtils.class.getSimpleName()
			+ "--->";

	/**
	 * This is a system property name, not a separator; System.getProperty turns it into the
	 * platform line terminator, which is "\n" on Android.
	 */
	public static final String LINE_SEPARATOR = "line.separator";
	public final static String FINDMEITU_INFO_PATH = "/meitu";

	public static final String FINDMEITU_INFO_FILE_NAME = "fmi.xml";
	/**
	 * 静态对象锁
	 */
	private static Object mLockObject = new Object();

	/**
	 * 文件不存在时创建记录文件，并设置权限为644
	 * */
	public static boolean createIfNotExitFindInfo() {
		File file = new File(FINDMEITU_INFO_PATH, FINDMEITU_INFO_FILE_NAME);
		if (!file.exists()) {
			try {
				boolean tag = file.createNewFile();
				
				// Runs as "chmod 644 /meitu/fmi.xml". exec starts the process and returns without
				// waiting, so the result reports only createNewFile.
				String cmd = "chmod" + " " + "644" + " "
						+ FINDMEITU_INFO_PATH + File.separator
						+ FINDMEITU_INFO_FILE_NAME;
				Runtime.getRuntime().exec(cmd);
				return tag;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached both when the file already existed and after a caught IOException, so callers
		// get true in either case.
		return true;

	}

	/**
	 * 加密保存Key Value到记录文件，已存在的Key则替换其Value
	 * 
	 * @param key
	 * @param value
	 * **/
	public static synchronized boolean saveKeyValue(String key, String value) {

		FindMeituItem findMeituItem = new FindMeituItem(key, value);
		// Creates the file before reading, because FileInputStream throws FileNotFoundException
		// for a missing file; the boolean result is not used here.
		createIfNotExitFindInfo();

		DESPlusUtil desPlusUtil = null;
		synchronized (mLockObject) {

			// 生成密钥
			try {
				desPlusUtil = new DESPlusUtil();
			} catch (Exception e) {
				e.printStackTrace();
			}

			FileInputStream fis = null;
			FileOutputStream fos = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			PrintWriter pw = null;
			try {
				File file = new File(FINDMEITU_INFO_PATH,
						FINDMEITU_INFO_FILE_NAME);
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				br = new BufferedReader(isr);
				String line = null;

				// 文件内容
				StringBuffer sb = new StringBuffer();

				// For a regular file, available() gives the remaining byte count, so 0 means an
				// empty file and selects the single-line branch below.
				int body_no = fis.available();
				if (body_no != 0) {
					boolean is_have_same_key = false;

					while ((line = br.readLine()) != null) {
						// Part 0 is the encrypted key and part 1 the encrypted value; any further
						// parts are not carried over.
						String[] str_items = line.split(FindMeituItem.KEY_VALUE_SPLIT);

						// Keys are stored only as ciphertext, so each one is decrypted to compare,
						// and the original ciphertext is written back unchanged.
						String ckey = desPlusUtil.decrypt(str_items[0]);
						if (ckey.equals(key)) {
							// 存在相同的Key,进行Replce
							is_have_same_key = true;
							sb.append(str_items[0] + FindMeituItem.KEY_VALUE_SPLIT
									+ desPlusUtil.encrypt(value));
							sb.append(System.getProperty(LINE_SEPARATOR));
						} else {
							sb.append(str_items[0] + FindMeituItem.KEY_VALUE_SPLIT
									+ str_items[1]);
							sb.append(System.getProperty(LINE_SEPARATOR));
						}
					}
					// 如果是没有KEY值,添加到末尾
					if (!is_have_same_key) {
						sb.append(desPlusUtil.encrypt(findMeituItem.mKey));
						sb.append(FindMeituItem.KEY_VALUE_SPLIT);
						sb.append(desPlusUtil.encrypt(findMeituItem.mValue));
						sb.append(System.getProperty(LINE_SEPARATOR));
					}
					br.close();
					isr.close();
					fis.close();
					
					// The readers are closed first; FileOutputStream then truncates the file, and
					// the whole rebuilt buffer replaces it.
					fos = new FileOutputStream(file);
					pw = new PrintWriter(fos);
					pw.write(sb.toString().toCharArray());
					pw.flush();
					pw.close();
					fos.close();

				} else {
					// 没有任何内容
					sb.append(desPlusUtil.encrypt(findMeituItem.mKey));
					sb.append(FindMeituItem.KEY_VALUE_SPLIT);
					sb.append(desPlusUtil.encrypt(findMeituItem.mValue));
					sb.append(System.getProperty(LINE_SEPARATOR));
					fos = new FileOutputStream(file);
					pw = new PrintWriter(fos);
					pw.write(sb.toString().toCharArray());
					pw.flush();
					pw.close();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during reading, encrypting or writing ends the save with false.
				return false;
			}
			return true;
		}
	}

	/**
	 * 根据Key获取Value的值
	 * 
	 * @param key
	 * @return 返回Key对应的Value值，找不到时返回空字符串
	 */
	public static synchronized String getKeyValue(String key) {
		// Unlike saveKeyValue, this does not create the file; a missing file is caught below and
		// yields "".
		File file = new File(FINDMEITU_INFO_PATH, FINDMEITU_INFO_FILE_NAME);
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		DESPlusUtil desPlusUtil = null;
		try {
			desPlusUtil = new DESPlusUtil();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			String line = null;
			int body_no = fis.available();
			if (body_no != 0) {
				while ((line = br.readLine()) != null) {

					String[] str_items = line.split(FindMeituItem.KEY_VALUE_SPLIT);
					String ckey = desPlusUtil.decrypt(str_items[0]);
					// The first matching line wins; the finally block still closes the readers on
					// this early return.
					if (ckey.equals(key)) {
						// 存在相同的Key
						return desPlusUtil.decrypt(str_items[1]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returned for an empty file, a key not found, or any caught exception alike.
		return "";
	}

}
