package model;

public class ElementCategory {
}
