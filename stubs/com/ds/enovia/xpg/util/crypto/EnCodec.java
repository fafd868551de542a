// Stand-in for the EnCodec class of another component, which no registry serves. It holds only
// the members the tools call and encodes for real, as Base64 of the UTF-8 bytes.
package com.ds.enovia.xpg.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EnCodec {

	public String encode(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
