package unnamed;

interface MenuOwner
{
}
