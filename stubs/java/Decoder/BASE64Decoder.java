// Stand-in for the old BASE64Decoder class in package "Decoder" that Utilities.desencriptar
// imports; it is not served by the package registries here. Hands on to java.util.Base64's
// MIME decoder, which skips line breaks in the text.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
