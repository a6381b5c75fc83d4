/*
 * Stand-in for CFCA's SADK, which no package registry serves: reads the signed content of a
 * Base64 PKCS#7 SignedData with BouncyCastle's CMS classes.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import org.bouncycastle.cms.CMSSignedData;

import java.util.Base64;

public class Signature {

    public byte[] getContentFromP7SignData(byte[] base64P7SignData) throws PKIException {
        try {
            CMSSignedData signedData = new CMSSignedData(Base64.getMimeDecoder().decode(base64P7SignData));
            return (byte[]) signedData.getSignedContent().getContent();
        } catch (Exception e) {
            throw new PKIException("not a PKCS#7 SignedData with content", e);
        }
    }
}
