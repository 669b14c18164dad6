/*
 * Serves files over the local HTTP server by replacing the parent's fixed-text handlers with ones
 * that stream from a FileResolver, chosen by the request URI. A plain request is streamed as a
 * range from byte 0 to the end. The parent's handle() parses any Range header and calls these
 * handlers, and its process() turns a recorded range into a 206 with Content-Range, using the full
 * length these handlers return.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;

public class SimpleStreamingWebServer extends SimpleWebServer {

    protected FileResolver resolver;

    public SimpleStreamingWebServer(int port, FileResolver resolver) { 
        super(port);
        this.resolver = resolver;
    }
    

    @Override
    public long handleRequest(HttpRequest request, HttpResponse response, HttpContext context) {
        Log.i("SimpleStreamingWebServer", "got regular request, calling range request with entire content length");
        // handle() set no range attributes on this path, so process() keeps the 200 and adds no
        // Content-Range, while the body is still the whole stream.
        return this.handleRangeRequest(request, response, context, 0, -1);
    }

    @Override
    public long getLength(HttpRequest request) {
        return this.resolver.getLength(request.getRequestLine().getUri());
    }

    @Override
    public long handleRangeRequest(HttpRequest request, HttpResponse response, HttpContext context, long rangeStart, long rangeEnd) {
        long streamLength = -1;
        
        // An end of -1 means "to the end", so the exclusive end is the full length; otherwise it
        // is rangeEnd + 1.
        if (rangeEnd == -1) {
            streamLength = this.resolver.getLength(request.getRequestLine().getUri());
        } else {
            streamLength = 1 + rangeEnd;
        }
        
    	// This 200 is replaced with 206 in process() whenever handle() recorded a range; a 404 or 500
    	// set below stays.
    	response.setStatusCode(HttpStatus.SC_OK);
    	try {
    	    
            SeekableInputStream sis = this.resolver.getSeekableInputStream(request.getRequestLine().getUri());
            sis.seekTo(rangeStart);
            // The entity length is the exclusive end minus the start: bytes=100-199 gives 200 -
            // 100 = 100 bytes, read from position 100.
            HttpEntity entity = new InputStreamEntity((InputStream)sis,streamLength - rangeStart);
            response.setEntity(entity);
            
    	} catch(UnsupportedEncodingException uee) {
    		Log.e("SimpleStreamingWebServer", "UnsupportedEncoding...",uee);
    	} catch(FileNotFoundException fnf) {
            Log.e("SimpleStreamingWebServer", "FileNotFound returing 404", fnf);
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
    	} catch(Exception e) {
    	        Log.e("SimpleStreamingWebServer", "unexpected exception returing 500", e);
    	        response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
    	}
    	// Returns the full length, not the range length; handle() stores it as FullLength for the
    	// Content-Range total, and it is fetched even when streaming failed.
    	return this.resolver.getLength(request.getRequestLine().getUri());
    }
}
