/*
 * Parses an iCCP chunk into its profile name and the profile bytes that follow the compression
 * method byte.
 */
package unnamed;

public class IccpChunk extends NamedItem {
    public byte[] profile;
    public String profileName;

    public IccpChunk(ChunkSource chunkSource) {
        super("iCCP", chunkSource);
    }

    @Override
    public void readFrom(ChunkData chunkData) {
        int profileNameLength = ByteUtil2.indexOfZero(chunkData.data);
        this.profileName = ByteUtil2.bytesToString(chunkData.data, 0, profileNameLength);
        byte[] data = chunkData.data;
        // The byte after the name terminator must be 0; for example, data a,b,0,0,x,y,z gives a
        // name length of 2 and a 3-byte profile.
        if ((data[profileNameLength + 1] & 255) != 0) {
            throw new ChunkFormatException("bad compression for ChunkTypeICCP");
        }
        // 跳过名称后的分隔字节和压缩方法字节
        int length = data.length - profileNameLength - 2;
        this.profile = new byte[length];
        System.arraycopy(chunkData.data, profileNameLength + 2, this.profile, 0, length);
    }
}
