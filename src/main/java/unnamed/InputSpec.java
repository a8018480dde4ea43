/*
 * Immutable value describing a processing-stage input: a non-null edge consumer plus input and
 * output format codes, with equality based on those values.
 */
package unnamed;

public final class InputSpec extends ProcessingStage.Input {
    public final SettableConsumer<ProcessingStage.Packet> edge;
    public final int inputFormat;
    public final int outputFormat;

    public InputSpec(SettableConsumer<ProcessingStage.Packet> edge, int inputFormat, int outputFormat) {
        // A null edge is rejected, so equals, hashCode and toString can use it without null
        // checks.
        if (edge == null) {
            throw new NullPointerException("Null edge");
        }
        this.edge = edge;
        this.inputFormat = inputFormat;
        this.outputFormat = outputFormat;
    }

    @Override // ProcessingStage.Input
    public SettableConsumer<ProcessingStage.Packet> getEdge() {
        return this.edge;
    }

    @Override // ProcessingStage.Input
    public int getInputFormat() {
        return this.inputFormat;
    }

    @Override // ProcessingStage.Input
    public int getOutputFormat() {
        return this.outputFormat;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any ProcessingStage.Input implementation compares equal when its getters return an equal
        // edge and the same two formats.
        if (obj instanceof ProcessingStage.Input) {
            ProcessingStage.Input other = (ProcessingStage.Input) obj;
            return this.edge.equals(other.getEdge()) && this.inputFormat == other.getInputFormat() && this.outputFormat == other.getOutputFormat();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in with XOR and the 1000003 multiplier, wrapping on int overflow. For
        // example, the edge hash is XORed with 1000003 and multiplied, then inputFormat is XORed
        // in and the result multiplied again. Equal edges and formats always give equal hashes.
        return ((((this.edge.hashCode() ^ 1000003) * 1000003) ^ this.inputFormat) * 1000003) ^ this.outputFormat;
    }

    @Override
    public String toString() {
        return "In{edge=" + this.edge + ", inputFormat=" + this.inputFormat + ", outputFormat=" + this.outputFormat + "}";
    }
}
