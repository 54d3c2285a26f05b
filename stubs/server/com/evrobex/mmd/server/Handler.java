package com.evrobex.mmd.server;

import com.google.gson.JsonObject;

/**
 * One endpoint of the stub server: gets the parsed request and returns the JSON reply
 * (sent with HTTP 200). Throw HttpError for a non-2xx answer (e.g. HttpError.unauthorized()).
 */
public interface Handler {

	JsonObject handle(Request req);
}
