/*
 * Turns query strings and URLs into key-value collections of three shapes. The first is a list of
 * pairs from the Apache URLEncodedUtils parser. The second is a map from each decoded key to a
 * list of its decoded values. The third is an Android Bundle that holds one value per key.
 * parseUrl feeds both the query and the fragment of a URL through decodeUrl. No method throws on
 * malformed input; each logs the error or returns an empty result.
 */
package com.ralnevan.android.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Provides util methods to parse the URL
 */

public final class UrlUtils
{

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final String TAG = "UrlUtils";

    //--------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------

    /**
     * Parses a querystring using apache sdk <br>
     * org.apache.http.client.utils.URLEncodedUtils
     * 
     * @param query
     *            to parse
     * @return parsed querystring
     */
    public static List parseQueryString( final String query )
    {
        // hack to enable sdks UrlEncodedUtils to parse
        URI uri = null;
        try
        {
            uri = new URI( "http://localhost/?" + query );
        }
        catch ( URISyntaxException e )
        {
            MLog.e( TAG, "parseQueryString error", e );
            return new ArrayList();
        }

        return URLEncodedUtils.parse( uri, "UTF-8" );
    }

    /**
     * Parses a querystring on a non URL
     * 
     * @param query
     *            to parse
     * @return parsed querystring
     */
    public static Map parseQueryStringForNonUrl( final String query )
    {

        Map params = new HashMap();
        // An empty query splits into one empty piece, which has no = and so adds nothing.
        String[] vars = query.split( "&" );

        for ( String var : vars )
        {
            // Only the text between the first and second = becomes the value, so "k=a=b" stores a.
            // A piece with no =, or ending in = such as "k=", splits to one part and is skipped.
            String[] palables = var.split( "=" );
            String key = null;
            String value = null;

            try
            {
                key = URLDecoder.decode( palables[0], "UTF-8" );
            }
            catch ( UnsupportedEncodingException e )
            {
                MLog.e( TAG, "parseQueryStringForNonUrl key error", e );
            }

            if ( palables.length >= 2 )
            {

                try
                {
                    value = URLDecoder.decode( palables[1], "UTF-8" );
                }
                catch ( UnsupportedEncodingException e )
                {
                    MLog.e( TAG, "parseQueryStringForNonUrl value error", e );
                }
                if ( key != null )
                {
                    // Repeated keys append, so "t=1&t=2" maps t to [1, 2]; if decoding the value
                    // fails, null is added.
                    List<String> values = (List<String>)params.get( key );
                    if ( values == null )
                    {
                        values = new ArrayList<String>();
                        params.put( key, values );
                    }
                    values.add( value );
                }
            }
        }
        return params;
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     * 
     * @param url
     *            , url to parse
     * @return bundle of the decoded parameters
     */
    public static Bundle parseUrl( String url )
    {
        // hack to prevent MalformedURLException
        url = url.replace( "ngcore", "http" );
        // The URL constructor rejects a protocol it does not know with MalformedURLException, and
        // an empty Bundle is returned then.
        try
        {
            URL u = new URL( url );
            Bundle b = decodeUrl( u.getQuery() );
            // The fragment is merged second, so with a=1 in the query and a=2 in the fragment the
            // Bundle holds 2. A URL with no fragment passes null, which decodeUrl turns into an
            // empty Bundle.
            b.putAll( decodeUrl( u.getRef() ) );
            return b;
        }
        catch ( MalformedURLException e )
        {
            return new Bundle();
        }
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     * 
     * @param query
     *            , querystring
     * @return bundle of the decoded parameters
     */
    public static Bundle decodeUrl( String query )
    {
        Bundle params = new Bundle();
        if ( query != null )
        {
            String array[] = query.split( "&" );
            for ( String parameter : array )
            {
                // A piece with two or more = matches neither branch and is dropped, so "k=a=b"
                // adds nothing. "k" and "k=" both map k to the empty string, because split drops
                // trailing empty strings. The one-argument decode uses the platform default
                // charset.
                String v[] = parameter.split( "=" );

                if ( v.length == 2 )
                {
                    params.putString( URLDecoder.decode( v[0] ),
                            URLDecoder.decode( v[1] ) );
                }
                else if ( v.length == 1 )
                {
                    params.putString( URLDecoder.decode( v[0] ), "" );
                }
            }
        }
        return params;
    }
}
