/*
 * Reads an optional settings.config properties file from the app's external files directory,
 * re-reading it at most once every 30 seconds when a property is requested. A missing file empties
 * the settings. A file that fails to load leaves the previous values in place and writes the stack
 * trace to warning-settings.config.txt beside it. LenovoSTT.sContext must be set before the first
 * lookup.
 */
package com.lenovo.lasf.util;

import com.lenovo.lasf.speech.LenovoSTT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Properties;

public class Settings {
	public static final String SETTING_DIR_IN_SD = ".lasf";
	public static final String SETTING_NAME = "settings.config";
	
	private static Properties properties = new Properties();
	

    /**
     * Milliseconds of the last reload attempt; it starts at 0, so the first lookup always triggers
     * a reload.
     */
    public static long lastLoadTime = 0L;

    public static String getProperty(final String name) {
        reloadSettings();
        return properties.getProperty(name);
    }

    public static String getProperty(final String name, final String defaultStr) {
        reloadSettings();
        return properties.getProperty(name, defaultStr);
    }
	
	private synchronized static void reloadSettings(){
		long curTime = System.currentTimeMillis();
		// For example, a lookup 10000 ms after the last reload reuses the cached values, while one
		// at 30000 ms reloads.
		if (curTime - lastLoadTime < 30 * 1000) {
			return;
		}
        File file = new File(LenovoSTT.sContext.getExternalFilesDir(null),SETTING_NAME);
		if(!file.exists()){
			properties.clear();
		}else{
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				// Load into a fresh set so a key deleted from the file disappears on the next reload.
				Properties loaded = new Properties();
				loaded.load(is);
				properties = loaded;
			} catch (Exception ex) {
				file = new File(file.getParentFile(), "warning-" + file.getName() + ".txt");
				if(file.getParentFile().canWrite()){
					Writer pw = null;
					try{
						pw = new FileWriter(file, false);
                        pw.write("读取配置文件出错\r\n\r\n==========\r\n");
						PrintWriter out = new PrintWriter(pw);
						ex.printStackTrace(out);
						out.flush();
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(pw != null) {
							try {
								pw.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
        // Set after success and failure alike, so a broken file is retried only after another 30
        // seconds.
        lastLoadTime = System.currentTimeMillis();
	}
	
	
}
