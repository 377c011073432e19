/*
 * Performs blocking HTTP GET requests with Apache HttpClient and turns the responses into strings
 * or JSONObjects, plus small MD5 and paging helpers. GetJsonObj calls the parameterised
 * GetDownload, which appends URL-encoded parameters, keeps the body only on status 200 and decodes
 * it as UTF-8. The one-argument GetDownload returns the body whatever the status. Failures are
 * logged and returned as null rather than thrown, and each request creates a new client.
 */
package senn.nima.component;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class Common {
    private static final String TAG = Common.class.getSimpleName();

    /**
     * 获取服务器数据服务类--GET方式，参数拼接到地址后
     */
    public static String GetDownload(String url, List<NameValuePair> params) {
        String strResult = null;
        Log.i(TAG, "GetDownload > download url is: " + url);
        for (int i = 0, size = params.size(); i < size; i++) {
            Log.i(TAG, "GetDownload > parameter is: " + params.get(i).getName() + " -> " + params.get(i).getValue());
        }

        try {
            HttpClient httpClient = new DefaultHttpClient();
            for (int i = 0, size = params.size(); i < size; i++) {
                // The first parameter starts the query with ? and later ones are joined with &.
                // Only values are URL-encoded; names are used as given. Example: [page=2,
                // searchKey="a b"] gives url?page=2&searchKey=a+b.
                String c = i == 0 ? "?" : "&";
                String value = params.get(i).getValue();
                url += c + params.get(i).getName() + "=" + (value == null ? null : URLEncoder.encode(value, "UTF-8"));
            }
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            // A non-200 response leaves strResult null, so callers cannot tell an HTTP error from
            // a network failure.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    strResult = EntityUtils.toString(entity, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "GetDownload > response is: " + strResult);
        return strResult;
    }

    /**
     * 返回Json--GET方式
     */
    public static JSONObject GetJsonObj(String url, List<NameValuePair> params) {
        JSONObject jsonObj = null;
        Log.i(TAG, "GetJsonObj > download url is: " + url);

        try {
            String strResult = GetDownload(url, params);
            // A null, empty or whitespace-only body yields null instead of a JSON parse error.
            if (!StringUtil.isBlank(strResult)) {
                jsonObj = new JSONObject(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 返回Json的某个值
     */
    @SuppressWarnings("unchecked")
    public static <T> T GetJsonData(Class<T> vClass, JSONObject jsonObj, String dataKey) {
        T data = null;
        try {
            // Returns whatever JSONObject.get finds under dataKey, cast to T; a missing key or a
            // null jsonObj is caught and returns null.
            data = (T) jsonObj.get(dataKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取服务器数据服务类--GET方式
     */
    public static String GetDownload(String url) {
        String result = null;
        Log.i(TAG, "GetDownload(GET) > download url is: " + url);

        Log.d("Mythread","1.1.2");
        // Starts as an empty string, so a response without an entity returns "" while an exception
        // returns null.
        String resultTemp = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            // No status check here, so error pages are returned as the body too.
            HttpResponse response = client.execute(get);
            Log.d("Mythread","1.1.3");
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Without a charset argument, EntityUtils decodes using the charset the response
                // declares or the library default, not forced UTF-8.
                resultTemp = EntityUtils.toString(entity);
            }
            Log.i(TAG, "GetDownload > response is: " + resultTemp);
            result = resultTemp;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Md5计算
     *
     * @param plainText
     * @return
     */
    public static String Md5(String plainText) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Returns an empty string if the MD5 algorithm is unavailable.
            return "";
        }
        byte[] byteArray = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff maps negative bytes to 0-255, and values below 16 get a leading
            // zero. Each byte therefore gives two hex digits and the result is 32 lowercase
            // characters; for example byte -1 becomes ff and byte 10 becomes 0a.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * 获取页数
     *
     * @param totalRows
     * @param pageSize
     * @return
     */
    public static int GetPageCount(int totalRows, int pageSize) {
        // Ceiling division: 45 rows at 10 per page gives 4, and the remainder of 5 raises it to 5.
        // A pageSize of 0 throws ArithmeticException.
        int pageCount = totalRows / pageSize;
        if (totalRows % pageSize > 0)
            pageCount++;
        return pageCount;
    }
}
