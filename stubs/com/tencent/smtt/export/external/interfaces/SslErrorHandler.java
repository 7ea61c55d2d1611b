// Stand-in for Tencent X5's SslErrorHandler: cancels a load that had a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
