package parser;

import java.io.Serializable;
import java.util.List;

/**
 * STAND-IN for the print service's parcel class (an outside app's), which the service puts in its
 * parser_data2 / parser_data3 broadcasts: the collected data as a list of packets or as one array.
 * Unparcelling needs the sender's own class; its serialVersionUID is not in this tree.
 */
public class ParserData implements Serializable {
	private final List<byte[]> list;
	private final byte[] bytes;

	public ParserData(List<byte[]> list, byte[] bytes) {
		this.list = list;
		this.bytes = bytes;
	}

	public List<byte[]> getList() {
		return list;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
