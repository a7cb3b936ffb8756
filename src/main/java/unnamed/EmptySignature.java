/*
 * Acts as a signature that adds nothing to a digest, shared through one instance.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements DigestUpdater {

  public static final EmptySignature EMPTY_SIGNATURE = new EmptySignature();

  /** Returns the shared empty signature. */
  public static EmptySignature getInstance() {
    return EMPTY_SIGNATURE;
  }

  /**
   * Leaves the digest unchanged, so it equals what it would be without this call.
   */
  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
