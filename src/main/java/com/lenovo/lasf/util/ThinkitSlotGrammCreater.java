/*
 * Writes speech grammars in ABNF form: one main grammar whose root chooses among the LsrGrammar
 * lines, one slot file per named word list, and an index file that lists them. Every file name
 * starts with the app version prefix and contains a content hash, so an unchanged grammar keeps
 * its file names. A separate helper deletes files in a directory that have not been modified for
 * two weeks.
 */
package com.lenovo.lasf.util;

import android.content.pm.PackageManager;

import com.lenovo.lasf.speech.LenovoSTT;
import com.lenovo.lasf.speech.grammar.LsrGrammar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ThinkitSlotGrammCreater {

	public static final String TAG = "ThinkitSlotGrammCreater";

	/**
	 * Computed once, when the class initialises, from LenovoSTT.sContext, so that context must be
	 * set before this class is first used. It is null if the package lookup fails.
	 */
	public static final String PRE = getVersionName();

	public static void cleanOldGrammarFile(final File baseDir) {
		final Object lock = new Object();
		new Thread() {
			@Override
			public void run() {
				File[] files = baseDir.listFiles();
				if (files != null) {
					for (File file : files) {
						// Files last modified more than 1209600000 ms (14 days) ago are deleted. A
						// null listFiles result, as for a missing directory, skips the loop.
						if (System.currentTimeMillis() - file.lastModified() > 14 * 24 * 3600 * 1000l) {
							// 修改时间超过两周的，一定没用了
							Log.d(TAG, "delete old grammar: " + file);
							file.delete();
						}
					}
				}

				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}.start();

		// 最多等待清理线程500毫秒
		synchronized (lock) {
			try {
				// Caps the caller's wait at 500 ms; if deletion takes longer, the method returns
				// and the thread keeps deleting in the background.
				lock.wait(500);
			} catch (InterruptedException e) {
			}
		}
	}

	public static String createGrammarTreeFiles(File outDir, LsrGrammar lsrGrammar) throws Exception {
		outDir.mkdirs();

		List<LsrGrammar.GramLine> lines = lsrGrammar.getLines();
		StringBuilder gram = new StringBuilder();
		// -------------------------------
		gram.append("#ABNF 1.0 UTF-8;");
		gram.append("\r\n");// windows 下的换行符
		gram.append("language zh-cn;");
		gram.append("\r\n");
		gram.append("mode voice;");
		gram.append("\r\n");
		gram.append("root $basicCmd;");
		gram.append("\r\n");
		// -------------------------------
		gram.append("meta \"author\" is \"Lenovo\";");
		gram.append("\r\n");
		gram.append("");
		gram.append("\r\n");
		gram.append("public $basicCmd = [$main];\r\n");
		gram.append("$main = ");
		gram.append("\r\n");

		int lineCount = lines.size();
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
			if (lineIndex > 0) {
				gram.append(" | \r\n");
			}
			gram.append('(');
			LsrGrammar.GramLine line = lines.get(lineIndex);
			// Each line becomes "( words and refs )": text words are copied as written, and quoted
			// words become rule references, so key "<$city>" becomes "$name_city".
			for (LsrGrammar.GramWord word : line.getWords()) {
				if (word instanceof LsrGrammar.GramWordText) {
					LsrGrammar.GramWordText text = (LsrGrammar.GramWordText) word;
					gram.append(' ');
					gram.append(text.getText());
					gram.append(' ');
				}

				if (word instanceof LsrGrammar.GramWordQuote) {
					LsrGrammar.GramWordQuote text = (LsrGrammar.GramWordQuote) word;
					gram.append(' ');
					gram.append("$");
					gram.append(text.getKey().replace("<", "").replace(">", "").replace("$", "name_"));
					gram.append(' ');
				}
			}
			gram.append(')');
		}
		gram.append("\r\n");
		gram.append(";");
		gram.append("\r\n");
		gram.append("");
		gram.append("\r\n");

		StringBuilder indexFile = new StringBuilder();
		int grammCount = 0;
		for (Map.Entry<String, String[]> entry : lsrGrammar.getLexcionsByName().entrySet()) {
			String[] words = entry.getValue();
			int len = Utils.getHashCode(words);
			// Slot rules are numbered from 1 in the map's iteration order, and index entries are
			// appended in the same order, so the n-th slot file in the index belongs to @slotn@.
			String string = String.format("$%s=@slot%s@;", entry.getKey().replace("<", "").replace(">", "").replace("$", "name_"), (++grammCount));
			gram.append(string);
			gram.append("/* slot_" + len + ".gram*/");
			gram.append("\r\n");
			if (grammCount > 1) {
				indexFile.append(',');
			}
			indexFile.append(PRE + "slot_" + len + ".gram");
		}
		// Tidies spacing before hashing, so "( 打开  $name_app )" becomes "(打开 $name_app)". The main
		// file's name key comes from this text, so an identical grammar maps to the same files.
		String main = gram.toString().replace("  ", " ").replace("( ", "(").replace(" )", ")");
		String key = "" + Utils.getHashCode(main);

		// 文件名加版本号前缀区分
		indexFile.insert(0, PRE + "main_" + key + ".gram,");

		File indexFilePathFile = new File(outDir, PRE + "gram_" + key + ".index");
		saveFile(indexFilePathFile, indexFile.toString());
		File mainFilePathFile = new File(outDir, PRE + "main_" + key + ".gram");
		saveFile(mainFilePathFile, main);

		// save slot files
		Map<String, String[]> map = new TreeMap<String, String[]>(lsrGrammar.getLexcionsByName());
		for (Map.Entry<String, String[]> entry : map.entrySet()) {
			createGrammarSlot(outDir, "" + Utils.getHashCode(entry.getValue()), entry.getValue());
		}

		return indexFilePathFile.getAbsolutePath();
	}

	/**
	 * 获取当前包名对应版本号
	 * 
	 * @return
	 */
	private static String getVersionName() {
		String version = null;
		try {
			version = LenovoSTT.sContext.getPackageManager().getPackageInfo(LenovoSTT.sContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static String createGrammarSlot(File file, String key, String[] data) throws IOException {
		StringBuilder gram = new StringBuilder();
		// -------------------------------
		gram.append("#ABNF 1.0 UTF-8;");
		gram.append("\r\n");// windows 下的换行符
		gram.append("language zh-cn;");
		gram.append("\r\n");
		gram.append("mode voice;");
		gram.append("\r\n");
		gram.append("root $basicCmd;");
		gram.append("\r\n");
		gram.append("\r\n");
		gram.append("\r\n");
		gram.append("meta \"author\" is \"Lenovo\";");
		gram.append("\r\n");

		 gram.append("public $basicCmd=[$main];");
		 gram.append("\r\n");
		 
		gram.append("");
		gram.append("\r\n");
		// -------------------------------

		gram.append("$main = ");
		gram.append("\r\n");
		int count = data.length;
		boolean appended = false;
		for (int i = 0; i < count; i++) {
			String s = data[i];
			// Empty entries are skipped and the rest are joined with " |" and CRLF, so {"北京", "",
			// "上海"} gives "北京 |\r\n上海;".
			if(s.length()==0){
				continue;
			}
			if (appended) {

				gram.append(" |");
				gram.append("\r\n");
			}
			appended = true;
            gram.append(s);
			gram.append("");
		}

		gram.append(";").append('\r').append('\n');

		int hashCode = Utils.getHashCode(data);
		File pathFile = new File(file, PRE + "slot_" + hashCode + ".gram");
		pathFile.getParentFile().mkdirs();
		saveFile(pathFile, gram.toString());
		return pathFile.getAbsolutePath();
	}

	private static void saveFile(File savePath, String words) throws IOException {
		FileOutputStream fileOutputStream;
		fileOutputStream = new FileOutputStream(savePath);

		// Encodes the text as GBK and overwrites any existing file at the path.
		fileOutputStream.write(words.getBytes("gbk"));
		fileOutputStream.close();
	}
}
