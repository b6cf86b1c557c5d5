package com.sun.comclient.calendar;

import java.net.MalformedURLException;
import java.net.URL;

/**
    The address of a calendar service: protocol, host, port and file, with the user and password
    to log in with. A port of -1 means the protocol's default port.
*/
public class URLName
{
    private String protocol;
    private String host;
    private int port;
    private String file;
    private String username;
    private String password;

    public URLName(String protocol, String host, int port, String file,
                   String username, String password)
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.file = file;
        this.username = username;
        this.password = password;
    }

    /**
     * Gives protocol://host[:port]/file, so that commands resolve against the service's root.
     */
    public URL getURL() throws MalformedURLException
    {
        return new URL(protocol, host, port, "/" + (file == null ? "" : file));
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
