package unnamed;

interface RequestSender {

    /**
     * Package-private: only classes in this package can implement it.
     */
    void cancel();
}
