/*
 * Stand-in for CFCA's SADK, which no package registry serves: the exception its signature
 * calls throw.
 */
package cfca.sadk.algorithm.common;

public class PKIException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
