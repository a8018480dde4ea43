package unnamed;

public class TransparencyChunk extends NamedItem {

	public TransparencyChunk(ChunkSource source) {
		super("tRNS", source);
	}

	public int[] paletteAlpha = new int[0];
	public int gray;
	public int red, green, blue;

	/**
	 * The layout depends on colour type: one 16-bit gray value, one alpha byte per palette entry,
	 * or 16-bit red, green, blue at offsets 0, 2, 4.
	 */
	@Override
	public void readFrom(ChunkData source) {
		if (chunkSource.greyscale) {
			gray = ByteUtil.readUInt16(source.data, 0);
		} else if (chunkSource.indexed) {
			// One alpha per data byte, masked to unsigned 0-255.
			int[] alpha = new int[source.data.length];
			for (int i = 0; i < alpha.length; i++) {
				alpha[i] = source.data[i] & 0xff;
			}

			paletteAlpha = alpha;
		} else {
			red = ByteUtil.readUInt16(source.data, 0);
			green = ByteUtil.readUInt16(source.data, 2);
			blue = ByteUtil.readUInt16(source.data, 4);
		}
	}

}
