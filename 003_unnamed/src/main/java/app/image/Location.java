package app.image;

public class Location {
}
