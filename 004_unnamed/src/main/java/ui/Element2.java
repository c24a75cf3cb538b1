package ui;

public class Element2 {
}
