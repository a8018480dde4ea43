/*
 * Turns a recognizer Intent's extras into typed settings groups that the engine reads after
 * construction. The constructor first runs the Intent through the grammar encoders, then builds
 * each group from it, then copies the caller's package name and version from basic into lasfWeb.
 * BasicConfig does the real decision work: it picks the domain and scene, validates them, and
 * fills useDecoders, the list of decoder class names that the decoder manager later looks up by
 * name.
 */
package com.lenovo.lasf.speech;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.lasf.speech.grammar.LsrGrammar;
import com.lenovo.lasf.util.EngineUtil;
import com.lenovo.lasf.util.GrammarUtil;
import com.lenovo.lasf.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Config {

    private static final String TAG = "Config";

    public BasicConfig basic;

    /**
     * 存储音像参数
     */
    public RecoderConfig recoder;

    public MsrConfig msr;

    public MfeConfig mfe;

    public LasfWebConfig lasfWeb;

    private final Intent intent;

    public String city;

    /**
     * Throws when BasicConfig rejects the domain or scene, so no half-built Config escapes.
     */
    public Config(Intent recognizerIntent) throws Exception {
        GrammarUtil.encodeMain(recognizerIntent);
        GrammarUtil.encodeLexicons(recognizerIntent);
        intent = recognizerIntent;
        basic = new BasicConfig(recognizerIntent);
        recoder = new RecoderConfig(recognizerIntent);
        msr = new MsrConfig(recognizerIntent);
        mfe = new MfeConfig(recognizerIntent);
        lasfWeb = new LasfWebConfig(recognizerIntent);

        // city stays null unless the extra is present and non-empty.
        if (!TextUtils.isEmpty(recognizerIntent.getStringExtra("city")))
            city = recognizerIntent.getStringExtra("city");
        String _pkg, _pkgv;
        _pkg = basic.pkg;
        _pkgv = basic.pkgv;
        // Package and version reach lasfWeb only through basic, which ignores empty strings; a
        // package without a version is reported as unknown.
        if (_pkg != null)
            lasfWeb.clientPkg = _pkg;
        if (_pkgv != null)
            lasfWeb.clientPkgVer = _pkgv;
        if (lasfWeb.clientPkg != null) {
            if (lasfWeb.clientPkgVer == null) {
                lasfWeb.clientPkgVer = "unknown";
            }
        }
    }

    /**
     * Lasf引擎启动时传入的配置对象
     *
     * @return Lasf引擎启动时传入的配置对象
     */
    public Intent getConfigIntent() {
        return intent;
    }

    public void printInfo() {
        Log.d(TAG, "" + new StringBuilder().append("config:\r\n")
                .append("==basic==\r\n" + basic + "\r\n")
                .append("==recoder==\r\n" + recoder + "\r\n")
                .append("==msr==\r\n" + msr + "\r\n")
                .append("==mfe==\r\n" + mfe + "\r\n")
                .append("==lasfWeb==\r\n" + lasfWeb + "\r\n")
                .append("\r\n"));
    }

    public @interface ConfigDefault {
        /**
         * 默认值
         */
        String Default();

        /**
         * 描述
         */
        String Desc();
    }

    public void rich(Context context) {
        EngineUtil.richRecognizeIntent(context, intent);
    }

    public String toLog() {
        return "";
    }

    public static class BasicConfig {

        /**
         * 采用的解码器列表，多个解码器并发
         */
        @ConfigDefault(Default = "", Desc = "tell sdk which decoder is used.")
        public List<String> useDecoders = new ArrayList<String>();

        /**
         * 联系人同步
         */
        public boolean syncContacts;

        /**
         * 语音文法
         */
        public LsrGrammar grammar;
        /**
         * 是否连续识别
         */
        public boolean isContinuousRecognition;

        public String vdm;

        public String sce;

        public String pkg;

        public String pkgv;

        /**
         * Throws LasfException with code 5 when the domain or scene fails validation.
         */
        public BasicConfig(Intent intent) throws Exception {
            String tmpDomain = intent.getStringExtra("speech_domain");
            Log.d(TAG, " tmpDomain " + tmpDomain);
            // A missing or empty speech_domain means free dictation: vdm all, scene iat; any
            // domain switches the scene to cmd.
            if (tmpDomain == null || "".equals(tmpDomain)) {
                vdm = "all";
                sce = "iat";
            } else {
                vdm = tmpDomain;
                sce = "cmd";
            }

            // Explicit speech_vdm and speech_sce extras win over what speech_domain implied; empty
            // strings are ignored.
            String tmpVdm = intent.getStringExtra("speech_vdm");
            String tmpSce = intent.getStringExtra("speech_sce");
            String tmpPkg = intent.getStringExtra("speech_pkg");
            String tmpPkgv = intent.getStringExtra("speech_pkgv");
            if (tmpVdm != null && !"".equalsIgnoreCase(tmpVdm)) {
                vdm = tmpVdm;
            }
            if (tmpSce != null && !"".equalsIgnoreCase(tmpSce)) {
                sce = tmpSce;
            }
            if (tmpPkg != null && !"".equalsIgnoreCase(tmpPkg)) {
                pkg = tmpPkg;
            }
            if (tmpPkgv != null && !"".equalsIgnoreCase(tmpPkgv)) {
                pkgv = tmpPkgv;
            }
            // Validation is by substring, so a value such as ctc_app passes because it contains
            // ctc.
            if (this.vdm.contains("all") || this.vdm.contains("contacts") || this.vdm.contains("ctc")
                    || this.vdm.contains("vod") || this.vdm.contains("app") || this.vdm.contains("was") || this.vdm.contains("les")) {
            } else
                throw new LasfException("speech_vdm \"" + vdm + "\" is invalid!",
                        5);

            if (this.sce.contains("iat") || this.sce.contains("cmd")) {
            } else
                throw new LasfException("speech_sce \"" + sce + "\"is invalid!",
                        5);
            // Continuous recognition needs the scene to equal iat exactly; supplying a <main>
            // grammar without an sce extra turns it off.
            if ("iat".equals(sce)) {
                if (intent.hasExtra("<main>")
                        && !intent.hasExtra("sce")) {
                    isContinuousRecognition = false;
                } else {
                    isContinuousRecognition = true;
                }
            } else {
                isContinuousRecognition = false;
            }

            // Contact syncing follows from ctc appearing anywhere in vdm.
            if (this.vdm.contains("ctc")) {
                syncContacts = true;
            } else {
                syncContacts = false;
            }

            grammar = new LsrGrammar(intent);
            String[] blackListArr = intent.getStringArrayExtra("<main>");
            String useOnlyLocalSr = "extra_only_local";
            // When extra_only_local is true, useDecoders stays empty and the manager opens no
            // decoder.
            if (!intent.getBooleanExtra(useOnlyLocalSr, false)) {
                // 使用联网解码器时添加联网配置信息
                LasfWebConfig lasfWebConfig = new LasfWebConfig(intent);

                // Exactly one web decoder is chosen: scene cmd picks the command decoder, any
                // other valid scene the dictation one, so a scene like iatcmd passes validation
                // yet gets the dictation decoder.
                if ("cmd".equals(sce)) {
                    useDecoders.add(LasfWebCmdDecoderImpl.class.getName());
                } else {
                    useDecoders.add(LasfWebIatDecoderImpl.class.getName());
                }
            }

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\tisContinuousRecognition=" + isContinuousRecognition + "\r\n");
            sb.append("\tvdm=" + vdm + "\r\n");
            sb.append("\tsce=" + sce + "\r\n");
            sb.append("\tsyncContacts=" + syncContacts + "\r\n");
            sb.append("\tgrammar=" + (grammar == null ? "null" : grammar.hashCode()) + "\r\n");
            sb.append("\tuseDecoders:\r\n");
            if (useDecoders != null || useDecoders.size() < 1)
                for (String decoderName : useDecoders) {
                    sb.append("\t\t" + decoderName + "\r\n");
                }
            return sb.toString();
        }
    }

    public static class RecoderConfig {
        /**
         * The constructor never assigns this, so it stays 0; the annotation's 16000 is only
         * metadata.
         */
        @ConfigDefault(Default = "16000", Desc = "sample rate")
        public int sampleRate;

        public RecoderConfig(Intent intent) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\tsampleRate=" + sampleRate + "\r\n");
            return sb.toString();
        }

    }

    public static class MsrConfig {
        public MsrConfig(Intent intent) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            return sb.toString();
        }
    }

    public static class MfeConfig {
        /**
         * MFE说话人参数
         */
        public int mfeParmSpeechEnd;

        public MfeConfig(Intent intent) {

            // -1 stands for the extra being absent.
            mfeParmSpeechEnd = intent.getIntExtra("thinkit_extra_mfe_parm_speech_end", -1);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\tmfeParmSpeechEnd=" + mfeParmSpeechEnd + "\r\n");
            return sb.toString();
        }

    }

    public static class LasfWebConfig {
        private static final int LASF_WEB_DEFAULT_TIMOUT = 10000;

        public int timeout = LASF_WEB_DEFAULT_TIMOUT;

        public String clientPkg;

        public String clientPkgVer;

        public LasfWebConfig(Intent intent) {
            final String key = "lasf_web_timeout";
            final String keyOld = "thinkit_web_timeout";

            // The old key is read first and the new key overrides it: with old 5000 and new 8000
            // the timeout is 8000, with only old 5000 it is 5000, with neither it stays 10000.
            timeout = intent.getIntExtra(keyOld, timeout);
            timeout = intent.getIntExtra(key, timeout);

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\ttimeout=" + timeout + "\r\n");
            return sb.toString();
        }
    }
}
