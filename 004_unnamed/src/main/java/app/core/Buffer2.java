package app.core;

public class Buffer2 {
}
