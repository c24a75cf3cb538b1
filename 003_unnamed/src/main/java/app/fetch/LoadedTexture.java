package app.fetch;

public class LoadedTexture {
}
