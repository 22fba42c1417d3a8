// Stand-in for AgentWeb's com.just.agentweb.WebViewClient, which no registry serves: the
// WebViewClient type AgentWeb's builder takes; it behaves as android.webkit.WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
