/*
 * Runs a small HTTP server on the loopback interface on its own thread, built on HttpCore's
 * HttpService. The constructor binds the socket and sets up a protocol processor and a handler
 * registry, and both call back into this object. handle() receives every request, parses any Range
 * header, calls handleRequest or handleRangeRequest, and records the range and the full length in
 * the HttpContext. process() runs as the last response interceptor and reads those values to add
 * Content-Range and a 206 status. run() accepts connections until shutdown() is called.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class SimpleWebServer extends java.lang.Thread implements HttpResponseInterceptor,HttpRequestHandler {
    
    /**
     * Set from the socket actually bound, so passing port 0 yields the free port the system
     * picked; being static, it holds the port of the server constructed most recently.
     */
    public static int PORT;
    
    private ServerSocket serverSocket;
    private HttpParams httpParams;
    private HttpService httpService;
    /**
     * running is true while run() is inside its accept loop; stopped is cleared by the constructor
     * and set by shutdown() to end that loop.
     */
    private boolean running = false;
    private boolean stopped = true;

    public SimpleWebServer(int port) {
        super();

        try {
            
            this.stopped = false;
            this.serverSocket = new ServerSocket(port,0,InetAddress.getByAddress(new byte[] {127,0,0,1}));
            PORT = this.serverSocket.getLocalPort();
            this.httpParams = new BasicHttpParams();
            
            // Reads on each connection time out after 5000 ms, sockets use 8 KB buffers, and
            // Nagle's algorithm is off so small responses go out at once.
            this.httpParams
                .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "SimpleWebServer/1.1");

            BasicHttpProcessor httpproc = new BasicHttpProcessor();
            
            // Set up the HTTP protocol processor
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());
            // Added last, so process() sees the response after ResponseContent has set the length
            // headers from the entity.
            httpproc.addInterceptor(this);
            
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            // The "*" pattern sends every request URI to handle() on this object.
            registry.register("*", this);
            
            // Set up request handlers
            this.httpService = 
                    new HttpService(httpproc, 
                            new DefaultConnectionReuseStrategy(), 
                            new DefaultHttpResponseFactory());
                    
            this.httpService.setParams(this.httpParams);
            this.httpService.setHandlerResolver(registry);
            
        } catch(Throwable t) {
            // Any failure, checked or not, is rethrown unchanged, so a port already in use
            // surfaces as the original exception without a throws clause.
            throw rethrowUnchecked(t);
        }
    }
    
    /**
     * Accepts connections on the local socket until shut down, serving
     * each one on its own daemon thread.
     * 
     * @see java.lang.Thread#run()
     */
    
    public void run() {
        
        this.running = true;
        // accept() blocks; shutdown() closes the socket, which makes the blocked accept throw
        // SocketException, caught below, and the loop then sees stopped and exits.
        while (!this.stopped) {
            try {
                // Set up the socket
                Socket socket = this.serverSocket.accept();
                DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
                
                serverConnection.bind(socket, this.httpParams);
                Thread t = new ConnectionWorkerThread(
                        this.httpService, 
                        serverConnection);
                // Each connection gets its own daemon thread, so a slow client does not hold up
                // accept and workers do not keep the process alive.
                t.setDaemon(true);
                t.start();
                
            } catch (SocketException e) {
                //handle the SocketException that happens when we force close 
            } catch (InterruptedIOException ex) {
                android.util.Log.e("SimpleWebServer", "caught interrupted I/O exception");
            } catch (IOException e) {
                // ???? Shouldn't we shut down the whole SimpleWebServer?
                android.util.Log.e("SimpleWebServer", "I/O error making connection thread: ", e);
            } 
        }
        this.running = false;
    }
    
    public void shutdown() {
        // stopped is set before the socket closes, so run() sees it as soon as accept fails and
        // leaves the loop.
        this.stopped = true;
        try {
            this.serverSocket.close();
        } catch(IOException e) {
            android.util.Log.e("SimpleWebServer", "Error closing socket!", e);
        }
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        // -1 in both bounds means "no Range header"; each Range header overwrites them, so if
        // several are sent the last one wins.
        long rangeStart = -1,rangeEnd = -1;
        long fullLength;

        for (Header header : request.getAllHeaders()) {
            
            String headerString = new StringBuilder()
                .append("Request Header: ")
                .append(header.getName())
                .append(" => ")
                .append(header.getValue())
                .toString();
            
            if(header.getName().equalsIgnoreCase("range")) {
                // sample header:
                //
                // Request Header: range => bytes=0-65863

                String[] tmp = header.getValue().split("=");
                // Mappings: "bytes=0-65863" gives 0..65863, "bytes=500-" gives start 500 and end
                // -1, and "bytes=-500" gives the last 500 bytes, length-500..length-1.
                String crange = tmp[1];
                // split drops trailing empty strings, so "500-" gives one element, while "-500"
                // gives an empty first element followed by the count.
                String[] bounds = crange.split("-");
                if(crange.startsWith("-")) {
                    long length = this.getLength(request);
                    // Math.max clamps an oversized suffix: bytes=-5000 on a 1000-byte resource
                    // gives start 0 and end 999.
                    rangeStart = Math.max(0, length - Long.valueOf(bounds[1]));
                    rangeEnd = length - 1;
                } else if(bounds.length == 1 && crange.endsWith("-")) {
                    rangeStart = Long.valueOf(bounds[0]);
                    rangeEnd = -1;
                } else {
                    rangeStart = Long.valueOf(bounds[0]);
                    rangeEnd = Long.valueOf(bounds[1]);
                }
            }
        }
        // An open-ended range such as bytes=500- still has start 500, so it takes the range path.
        if(rangeStart == -1 && rangeEnd == -1) {
            fullLength = this.handleRequest(request,response,context);
        } else {
            
            // These attributes are how process() learns of a range; the plain path leaves them
            // unset.
            context.setAttribute("RangeStart", new Long(rangeStart));
            context.setAttribute("RangeEnd", new Long(rangeEnd));
            fullLength = this.handleRangeRequest(request, response, context, rangeStart, rangeEnd);
        }

        // Stored after either path, so process() can write the total and the last byte when the
        // end was -1.
        context.setAttribute("FullLength", Long.valueOf(fullLength));
    }

    public long handleRequest(HttpRequest request, HttpResponse response, HttpContext context) {
    
        response.setStatusCode(HttpStatus.SC_OK);
        HttpEntity entity;
        long returnable = 0L;
        
        try {
            entity = new StringEntity("Hello World");
            try {
                Thread.sleep(10000);
              }
              catch (Exception e) {
                }

            response.setEntity(entity);
            returnable = entity.toString().length();
        } catch(UnsupportedEncodingException uee) {
            android.util.Log.e("SimpleWebServer", "UnsupportedEncoding...",uee);
        }
        return returnable;
    }

    /**
     * The full length of what the request names; "Hello World" here.
     */
    public long getLength(HttpRequest request) {
        return "Hello World".length();
    }

    /**
     * The base range handler returns the characters from rangeStart through rangeEnd inclusive,
     * along with the full length 11: bytes=6-10 gives "World", and process() writes "bytes
     * 6-10/11".
     */
    public long handleRangeRequest(HttpRequest request, HttpResponse response, HttpContext context, long rangeStart, long rangeEnd) {
        
        response.setStatusCode(HttpStatus.SC_OK);
        int fullLength = 0;

        try {
            HttpEntity entity;
            String contents = new String("Hello World");
            fullLength = contents.length();
                        
            String subcontents =  contents.substring((int)rangeStart,(int)rangeEnd + 1);
            entity = new StringEntity(subcontents);

            response.setEntity(entity);
        } catch(UnsupportedEncodingException uee) {
            android.util.Log.e("SimpleWebServer", "UnsupportedEncoding...",uee);
        }
        return fullLength;
    }

    
    public void process(HttpResponse response, HttpContext context) {
        
        
        // Read back as null on the plain path, because only handle()'s ranged branch stores
        // RangeStart and RangeEnd.
        Long rangeStart = (Long) context.getAttribute("RangeStart");
        Long rangeEnd = (Long) context.getAttribute("RangeEnd");
        Long fullLength = (Long) context.getAttribute("FullLength");

        // Both attributes are set only by handle() on a ranged request. A handler that failed (404,
        // 500) keeps its status and gets no range headers.
        if (rangeStart == null || rangeEnd == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // basic non-byte range HTTP request. Don't add byte-range
            // related headers.
        } else {
            StringBuilder contentRange = new StringBuilder();
            long start = rangeStart;
            long end = rangeEnd;
            
            contentRange.append("bytes ");
            // Example: start 100, end 199, full length 1000 gives "bytes 100-199/1000". An end of
            // -1 is written as the last byte, full length - 1.
            contentRange.append(start == -1 ? 0 : start);
            contentRange.append("-");
            contentRange.append(end == -1 ? fullLength.longValue() - 1 : end);
            contentRange.append("/");
            contentRange.append(fullLength.longValue());
            response.setHeader("Content-Range", contentRange.toString());
            // Replaces the handler's 200 whenever a range was recorded.
            response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
        }
        
        for (Header header : response.getAllHeaders()) {
            
            String headerString = new StringBuilder()
                .append("Response Header: ")
                .append(header.getName())
                .append(" => ")
                .append(header.getValue())
                .toString();
            
        }
        
        
        
        
        
        String codeString = new StringBuilder()
            .append("RESPONSE CODE: ")
            .append(response.getStatusLine().getStatusCode())
            .toString();
        
    }

    /** Rethrows any Throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the throwable leaves as it is
        // and the compiler asks for no throws declaration for checked types.
        throw (T) thrown;
    }
}
