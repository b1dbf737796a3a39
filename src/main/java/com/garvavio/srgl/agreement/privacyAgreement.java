/*
 * Reuses customAgreement's screen and overrides only text() to show privacy_agreement.
 */
package com.garvavio.srgl.agreement;

import com.garvavio.srgl.R;

/** Shows the privacy policy. */
public class privacyAgreement extends customAgreement {
    @Override
    int text() {
        return R.string.privacy_agreement;
    }
}
