package unnamed;

// the materials a patch falls back on where it has no texture of its own; TRANSP shows nothing
public enum MaterialKind {
   TRANSP(TextureHolder2.EMPTY);

   /**
    * Each constant keeps the one texture it was built with.
    */
   final TextureHolder2 texture;

   MaterialKind(TextureHolder2 texture) {
      this.texture = texture;
   }
}
