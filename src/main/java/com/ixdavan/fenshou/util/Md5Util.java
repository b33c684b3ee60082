/*
 * Hex-encodes the MD5 digest of a string as 32 lowercase characters and prints both that value and
 * its middle 16 characters to standard output.
 */
package com.ixdavan.fenshou.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 32位MD5
     */
    public static String md5(String str) {
        String md5 = "";
        // str.getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节序列
            byte[] bytes = md.digest(str.getBytes());

            // 创建一个字符串
            StringBuffer stringBuffer = new StringBuffer("");

            // 遍历字节序列
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed; for example, -1 becomes 255 below and prints as ff.
                int temp = bytes[i];

                // 转为无符号值
                if (temp < 0) {
                    temp += 256;
                }
                // Values under 16 are padded, so 10 prints as 0a and each byte always gives two
                // characters.
                if (temp < 16) {
                    stringBuffer.append("0");
                }

                // 将字节转换为16进制
                stringBuffer.append(Integer.toHexString(temp));
            }
            md5 = stringBuffer.toString();

            System.out.println("MD5(" + str + ",32) = " + md5);
            // The 16-character form is characters 8 through 23 of the 32-character string.
            System.out.println("MD5(" + str + ",16) = " + stringBuffer.toString().substring(8, 24));
        } catch (NoSuchAlgorithmException err) {
            // If MD5 is unavailable, the empty string from the start is returned.
            System.out.println(err);
        }


        return md5;
    }

}
