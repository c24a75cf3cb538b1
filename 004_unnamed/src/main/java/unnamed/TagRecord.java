package unnamed;

// Where one tagged entry's payload lies in the file.
public record TagRecord(TagType tag, long start, long end) {
}
