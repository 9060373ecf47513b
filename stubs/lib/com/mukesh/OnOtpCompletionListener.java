// Stand-in for OtpView: com.mukesh.OnOtpCompletionListener.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
