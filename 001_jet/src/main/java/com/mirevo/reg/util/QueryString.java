package com.mirevo.reg.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query part of a URL, built from name and value pairs: "NAME=value&NAME2=value2", the
 * values URL-encoded; a null value is sent empty.
 */
public class QueryString
{
	private StringBuffer query = new StringBuffer();

	public void addQuery(String name, String value)
	{
		if (query.length() > 0)
			query.append('&');
		try
		{
			// Names are appended unencoded, so they must already be URL-safe. UTF-8 is always
			// supported by the platform, so the catch below does not run in practice.
			query.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// Should encoding fail, the pair is kept with an empty value.
			query.append(name).append('=');
		}
	}

	public String toString()
	{
		return query.toString();
	}
}
