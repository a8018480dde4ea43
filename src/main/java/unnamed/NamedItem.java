/*
 * Abstract chunk whose equality depends on its chunk id alone. Instances of the exact same class
 * with equal ids, or with both ids null, are equal, and hashCode follows the same rule.
 */
package unnamed;

public abstract class NamedItem extends Chunk
{
    public NamedItem(final String chunkId, final ChunkSource source) {
        super(chunkId, source);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes instead of using instanceof keeps two different subclasses
        // unequal even when their ids match.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final NamedItem other = (NamedItem)obj;
        if (this.chunkId == null) {
            if (other.chunkId != null) {
                return false;
            }
        }
        else if (!this.chunkId.equals(other.chunkId)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        // A null id hashes to 31 * 1 + 0 = 31.
        result = 31 * result + ((this.chunkId == null) ? 0 : this.chunkId.hashCode());
        return result;
    }
    
    @Override
    public final boolean isValid() {
        // Final and always false, so no subclass can report itself valid.
        return false;
    }
}
