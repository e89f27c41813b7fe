/*
 * Moves string data between JSON text and HashMap<String,String>. The convertHashMap overloads
 * parse a JSON object and copy out only the requested keys, while convertJsonString builds a flat
 * JSON object from a map. Parse errors are reported by returning null rather than by throwing.
 */
package net.jalvinor.daifugo.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility
{

    /**
     * HashMapに変換します．
     *
     * @param jsonStr Json文字列．
     * @param keys キーリスト．
     * @return HashMap．
     */
    public static HashMap<String,String> convertHashMap(String jsonStr, ArrayList<String> keys)
    {
        HashMap<String,String> hashMap = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            hashMap = new HashMap<String, String>();
            for(int i = 0;i<keys.size();i++)
            {
                // A key absent from the JSON makes getString throw, so one missing key discards
                // the whole map and the method returns null.
                hashMap.put(keys.get(i), jsonObject.getString(keys.get(i)));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return hashMap;
    }

    /**
     * HashMapに変換します．
     *
     * @param jsonStr Json文字列．
     * @param key キー．
     * @return HashMap．
     */
    public static HashMap<String,String> convertHashMap(String jsonStr, String key)
    {
        HashMap<String,String> hashMap = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            hashMap = new HashMap<String, String>();

                hashMap.put(key, jsonObject.getString(key));

        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return hashMap;
    }

    /**
     * JSONに変換します
     * 
     * @param hashMap ハッシュマップ
     * @return Json文字列
     */
    public static String convertJsonString(HashMap<String, String> hashMap)
    {
        boolean jsonFirst = true;
        String jsonData = "{";
        // Entries follow HashMap iteration order, not insertion order. A comma goes before every
        // entry except the first, giving text such as {"a":"1","b":"2"}.
        for (String key : hashMap.keySet())
        {
            if (jsonFirst)
            {
                jsonFirst = false;
            }
            else
            {
                jsonData += ",";
            }
            // quote adds the surrounding double quotes and escapes characters such as quotes and
            // backslashes, in both the key and the value.
            jsonData += JSONObject.quote(key) + ":" + JSONObject.quote(hashMap.get(key));
        }
        jsonData += "}";
        return jsonData;
    }

}
