// Stand-in for the old BASE64Encoder class in package "Decoder" that Utilities.encriptar
// imports; it is not served by the package registries here. Hands on to java.util.Base64's
// MIME encoder, giving lines of at most 76 characters separated by "\n".
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data);
    }
}
