// Stand-in for a repackaged commons-codec DigestUtils: hands on to org.apache.commons.codec.digest.DigestUtils.
package org.apaches.commons.codec.digest;

public class DigestUtils {

    public static String md5Hex(byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
