package com.lenovo.menu_assistant.net.download;

import androidx.core.content.FileProvider;

/**
 * 用于文件共享的provider
 */
public class DownerFileProvider extends FileProvider {
}
