/*
 * Stand-in for CFCA's SADK, which no package registry serves: reads the signed content of a
 * Base64 PKCS#7 SignedData and checks its signer with BouncyCastle's CMS classes.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.util.Base64;
import java.util.Date;

public class Signature {

    public byte[] getContentFromP7SignData(byte[] base64P7SignData) throws PKIException {
        try {
            CMSSignedData signedData = new CMSSignedData(Base64.getMimeDecoder().decode(base64P7SignData));
            return (byte[]) signedData.getSignedContent().getContent();
        } catch (Exception e) {
            throw new PKIException("not a PKCS#7 SignedData with content", e);
        }
    }

    /**
     * True when the SignedData carries a signer whose signature over the content verifies with a
     * certificate carried in the same SignedData, and that certificate is valid now. The chain of
     * that certificate to a CA is not checked.
     */
    public boolean isSignerValid(byte[] base64P7SignData) throws PKIException {
        try {
            CMSSignedData signedData = new CMSSignedData(Base64.getMimeDecoder().decode(base64P7SignData));
            for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
                for (Object match : signedData.getCertificates().getMatches(signer.getSID())) {
                    X509CertificateHolder certificate = (X509CertificateHolder) match;
                    if (certificate.isValidOn(new Date()) && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)))
                        return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new PKIException("PKCS#7 SignedData signer not verifiable", e);
        }
    }
}
