package unnamed;

import java.util.Map;

public class ParamUtils {

    public static class SurveyUrls {
        /** The survey server's base address: the setting "survey.server". */
        public static String server() {
            return System.getProperty("survey.server", "https://cloud-rest.survey.example");
        }

        public static String buildSurveyUrl(String bizKey) {
            return server() + "/surveycontent/survey/content?bizKey=" + bizKey;
        }
    }

    public static class Settings {
        public static boolean enabled;
    }

    /**
     * Returns only the RSA-SHA256 signature of the sorted query string built from params, not the
     * query itself.
     */
    public static String getParam(Map<String, String> params, String key) {
        String queryString = SignUtils.buildSortedQuery(params);
        String sign = SignUtils.signRsaSha256(queryString, key);
        return sign;
    }

}
