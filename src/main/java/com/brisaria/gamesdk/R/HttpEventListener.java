/*
 * Records a timing trace for each OkHttp call. The static factory is installed on the client in
 * HttpRequestHelper.init. It creates one listener per Call, giving it a sequential id, the request
 * URL and a nanoTime start stamp. Each overridden callback calls super and then logEvent, which
 * appends the elapsed seconds and an event label to that listener's own StringBuilder. When the
 * label is callEnd or callFailed, logEvent also compares the accumulated log with
 * ApiConfig.eventFilter. Those two callbacks also set the static callResult, which every listener
 * shares.
 */
package com.brisaria.gamesdk.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener {
    /**
     * Shared by all listeners, so it holds the outcome of whichever call finished last: "0" after
     * callEnd and "1" after callFailed. It stays null until some call finishes.
     */
    public static  String callResult;
    public static final EventListener.Factory factory = new EventListener.Factory(){

        // The AtomicLong keeps ids unique even when calls are created on several threads. The
        // first call gets id 1, the next 2, and so on.
        public final AtomicLong callCounter = new AtomicLong( 1);
        @Override
        public EventListener create(Call call) {
            long callId =callCounter.getAndIncrement();
            // The start time is taken when the factory runs, not at callStart, so every elapsed
            // value is measured from creation.
            return new HttpEventListener(callId,call.request().url(),System.nanoTime());
        }
    };


    public final long callId;
    public final long  startTime;
    /**
     * Each call has its own log, which grows by one line per event for the life of the listener.
     */
    public StringBuilder log;

    public HttpEventListener(long callId,HttpUrl httpUrl,long startTime) {

        this.callId = callId;

        this.startTime = startTime;

        // The header holds the full request URL, a fixed label, then for example "id1:" and a
        // newline. Event lines follow it.
        log = new StringBuilder(httpUrl.toString()).append("当前生命周期请求次数:")
                .append("id").append(callId).append(":\n");

    }

    public final void logEvent(String eventName){
       // Example: 1,234,567,890 ns elapsed becomes 1.235, giving the line "1.235-dnsEnd".
       // Locale.CHINA keeps '.' as the decimal separator whatever the device locale is.
       long elapsedTime = System.nanoTime() - startTime;
        log.append(String.format(Locale.CHINA,"%.3f-%s",elapsedTime/1000000000.0,eventName)).append("\n");

        // Only the terminal events reach this check, so the filter compares against the complete
        // trace of the call. Case is ignored when matching the label.
        if (eventName.equalsIgnoreCase("callEnd") || eventName.equalsIgnoreCase("callFailed")){
            if (!log.toString().contains(ApiConfig.eventFilter)) {
                log.toString().contains("sys/EventReport/call");
            }
        }

    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);

        logEvent("请求开始:");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Set before logging, so callResult is updated even though the log line comes after it.
        callResult = "0" ;

        logEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        callResult = "1" ;
        logEvent("callFailed");
    }


    /**
     * OkHttp reports DNS and connect events only when it opens a new connection. A call that
     * reuses a pooled connection goes straight from callStart to connectionAcquired.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        logEvent("DNS开始:");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        logEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        logEvent("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logEvent("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        logEvent("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // OkHttp may then try another route, so one log can contain several connectStart lines,
        // each followed by connectFailed or connectEnd.
        logEvent("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        logEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // Normally reported just before callEnd, after the response body has been read.
        logEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        logEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        logEvent("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        logEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        logEvent("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        logEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        logEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        logEvent("responseBodyEnd");
    }

}
